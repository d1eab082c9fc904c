/*
 * Calls CircleClassListTask.request directly. Paging continues after the last post id given, with
 * -1 asking for the first page. Only the first page of circle class 1 carries banners.
 */
package com.zenvoza.platform.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvoza.platform.entity.CircleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CircleClassListTaskTest {

	/**
	 * Zone ids in response order, so positions can be checked.
	 */
	private static long[] ids(ArrayList<CircleInfo> infos) {
		long[] ids = new long[infos.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = infos.get(i).getZoneId();
		}
		return ids;
	}

	@Test
	public void pagesContinueAfterTheLastPostAndOnlyTheFunCircleFirstPageHasBanners() throws Exception {
		CircleClassListTask.CircleClassListResponse first = new CircleClassListTask().request(2, 1, -1);
		assertTrue(first.isSuccess());
		assertEquals(101L, ids(first.getZoneInfos())[0]);
		assertEquals(102L, ids(first.getZoneInfos())[1]);
		assertEquals(2, first.getBannerInfoList().size());

		// Passing 102, the last id of the first page, returns the two posts after it, 103 and 104.
		CircleClassListTask.CircleClassListResponse next = new CircleClassListTask().request(2, 1, 102);
		assertEquals(103L, ids(next.getZoneInfos())[0]);
		assertEquals(104L, ids(next.getZoneInfos())[1]);
		// A missing banner list and an empty one are both accepted as no banners.
		assertTrue(next.getBannerInfoList() == null || next.getBannerInfoList().isEmpty());

		CircleClassListTask.CircleClassListResponse photos = new CircleClassListTask().request(20, 2, -1);
		// Asking for up to 20 photo posts returns 12, and each entry carries its image list.
		assertEquals(12, photos.getZoneInfos().size());
		assertEquals(3, photos.getZoneInfos().get(0).getImagelist().size());
		assertTrue(photos.getBannerInfoList() == null || photos.getBannerInfoList().isEmpty());
	}
}
