/*
 * Checks XmlParse on two shapes of server XML. One is a paged list whose root attributes give
 * page, size and count, with items that may nest an imageList. The other is a result envelope of
 * state, message and one named data element.
 */
package com.velronor.new_v4.common.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.AlbumImage;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.ImageNews;
import com.velronor.new_v4.product.model.IuMember;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParseTest {

	/**
	 * Page 2 of size 10 covers 20 of the 23 items, so a third page remains and hasMore is true.
	 * The first item nests two images; the second has no images and an empty title.
	 */
	private static final String LIST = "<tops page=\"2\" size=\"10\" count=\"23\">\n"
			+ " <news>\n  <imageNewsId>201</imageNewsId><title>图集</title>\n"
			+ "  <imageList>\n"
			+ "   <image><imageNewsId>201</imageNewsId><url>http://h/1.png</url></image>\n"
			+ "   <image><url>http://h/2.png</url><descriptions>说明</descriptions></image>\n"
			+ "  </imageList>\n </news>\n"
			+ " <news><imageNewsId>202</imageNewsId><title></title></news>\n</tops>";

	@Test
	public void listAttributesItemsNestedImageListAndEmptyElement() throws Exception {
		Group<ImageNews> list = XmlParse.parseList(LIST, ImageNews.class, true);
		assertEquals(2, list.getPage());
		assertEquals(10, list.getSize());
		assertEquals(23, list.getCount());
		assertTrue(list.hasMore());
		assertEquals(2, list.size());
		assertEquals(201, list.get(0).getImageNewsId());
		assertEquals("图集", list.get(0).getTitle());
		// an empty element leaves the field at its default
		assertEquals(202, list.get(1).getImageNewsId());
		assertNull(list.get(1).getTitle());

		// Reaches the first news element through a DomArrayObject over the root, the form
		// parseImageList takes.
		DomObject first = new DomArrayObject(XmlParse.getRootElement(LIST)).getDomObject(0);
		List<AlbumImage> images = XmlParse.parseImageList(first);
		assertEquals(2, images.size());
		assertEquals("http://h/1.png", images.get(0).getUrl());
		// The second image lacks imageNewsId and is still returned.
		assertEquals("说明", images.get(1).getDescriptions());
		// an item without an imageList cannot be read as an album
		DomObject second = new DomArrayObject(XmlParse.getRootElement(LIST)).getDomObject(1);
		assertThrows(NullPointerException.class, () -> XmlParse.parseImageList(second));
	}

	@Test
	public void stateMessageEnvelope() throws Exception {
		TaskResult<IuMember> ok = new TaskResult<IuMember>();
		IuMember member = XmlParse.parseResult("<result><state>1</state><message>登录成功</message>\n"
				+ "<member>\n<id>7</id><nickName>张三</nickName>\n</member></result>", IuMember.class, ok, "member");
		assertEquals(1, ok.getCode());
		assertEquals("登录成功", ok.getMsg());
		assertEquals(7, member.getId());
		assertEquals("张三", member.getNickName());

		// any other state keeps code and message and reads no data; an empty message is null
		TaskResult<IuMember> taken = new TaskResult<IuMember>();
		// With state 2 the member is not read even though it is present, so null comes back.
		assertNull(XmlParse.parseResult("<result><state>2</state><message></message><member>\n<id>7</id>\n</member></result>",
				IuMember.class, taken, "member"));
		assertEquals(2, taken.getCode());
		assertNull(taken.getMsg());

		// a named element with a single child node cannot be read, nor can a missing state
		assertThrows(NullPointerException.class, () -> XmlParse.parseResult(
				"<result><state>1</state><member><id>7</id></member></result>", IuMember.class, ok, "member"));
		// Without a state element, the missing state still goes through number parsing and fails.
		assertThrows(NumberFormatException.class, () -> XmlParse.parseResult(
				"<result><message>x</message></result>", IuMember.class, ok, "member"));
	}
}
