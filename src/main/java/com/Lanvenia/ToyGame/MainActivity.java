/*
 * Concrete game activity that keeps all of CommonActivity's behaviour and leaves its creation hook
 * empty.
 */
package com.Lanvenia.ToyGame;

public class MainActivity extends CommonActivity {

    @Override
    protected void onCreate_impl() {
    }
}
