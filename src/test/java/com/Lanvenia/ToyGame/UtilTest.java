/*
 * Checks the util helpers. Messages to the game go to the game object that is set, as
 * tab-separated Log and Call lines under UnityPlayer. ToString prints a full stack trace, and
 * JsonUtil round-trips objects and gives an empty string or null on bad input.
 */
package com.Lanvenia.ToyGame;

import com.lorsavan.util.JsonUtil;
import com.lorsavan.util.LanveniaUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilTest
{
	public static class Item
	{
		public String name;
		public int count;
	}

	@Test
	public void messagesGoToTheGameObjectThatIsSet()
	{
		// SetGameObject changes a shared static target, so finally restores __PluginNotify, the
		// object the other tests read.
		LanveniaUtil.SetGameObject("Shop");
		try
		{
			LanveniaUtil.Log("hello");
			LanveniaUtil.Call("Bought", "gem");
		}
		finally
		{
			LanveniaUtil.SetGameObject("__PluginNotify");
		}
		// Call joins the method and its argument with a colon, giving Bought:gem.
		assertEquals(java.util.Arrays.asList("Shop\tLog\thello", "Shop\tCall\tBought:gem"), HostTestBase.logs("UnityPlayer"));
	}

	@Test
	public void toStringRendersTheStackTrace()
	{
		String text = LanveniaUtil.ToString(new IllegalStateException("broken"));
		assertTrue(text.startsWith("java.lang.IllegalStateException: broken" + System.lineSeparator() + "\tat "));
		assertTrue(text.endsWith(System.lineSeparator()));
	}

	@Test
	public void jsonRoundTripsAndRejectsBadInput()
	{
		Item item = new Item();
		item.name = "gem";
		item.count = 3;
		String json = JsonUtil.ObjectToJson(item);
		assertEquals("{\"name\":\"gem\",\"count\":3}", json);
		assertEquals(3, JsonUtil.JsonToObject(json, Item.class).count);

		// Serialising null gives an empty string, while null, empty or truncated JSON deserialises
		// to null.
		assertEquals("", JsonUtil.ObjectToJson(null));
		assertNull(JsonUtil.JsonToObject(null, Item.class));
		assertNull(JsonUtil.JsonToObject("", Item.class));
		assertNull(JsonUtil.JsonToObject("{\"count\":", Item.class));

		List<Item> items = JsonUtil.JsonToObjectArray("[{\"name\":\"a\"},{\"name\":\"b\"}]", Item.class);
		assertEquals(2, items.size());
		assertEquals("b", items.get(1).name);
	}
}
