/*
 * Exercises the local store and the preference layer through the app fixture from AppTest. It
 * covers the InfoDao reached by app.getDataStore() for the basic-info and buy-info tables,
 * PrefsHelper for typed key-value preferences, and the app's cached settings getters. Each test
 * reads first and writes afterwards, so its opening assertions pin the values the store reports
 * before anything is written.
 */
package com.lannovia.tcjl.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.lannovia.tcjl.AppTest;
import com.lannovia.tcjl.bean.BasicInfo;
import com.lannovia.tcjl.util.PrefsHelper;

import org.junit.Test;

import java.util.Arrays;

/**
 * The local store (InfoDao over DbHelper's tc.db) and the preferences behind MyApplication.
 */
public class StoreTest extends AppTest {

	@Test
	public void basicInfoHasDefaultsUntilARowIsStored() {
		InfoDao dao = app.getDataStore();
		// When the basic-info table has no row, queryBasicInfo still returns an object filled with
		// defaults rather than null.
		BasicInfo info = dao.queryBasicInfo();
		assertEquals("3", info.getTry_use_days());
		assertEquals("3", info.getPrice());
		assertEquals("1", info.getLatest_version());
		assertFalse(info.getShow_ad());
		assertNull(info.getShare_url());

		ContentValues row = new ContentValues();
		row.put("myId", "a");
		row.put("price", "6");
		row.put("try_use_days", "7");
		// Flags are stored as the strings "1" and "0" and are read back as booleans.
		row.put("show_ad", "1");
		row.put("force_update", "0");
		row.put("share_url", "http://example.invalid/s");
		dao.insert(row, DbHelper.TABLE_BASIC_INFO);
		// Once a row exists, its columns replace the defaults entirely: latest_version was not
		// put, so it now reads null instead of the default "1".
		info = dao.queryBasicInfo();
		assertEquals("6", info.getPrice());
		assertEquals("7", info.getTry_use_days());
		assertTrue(info.getShow_ad());
		assertFalse(info.getForce_update());
		assertEquals("http://example.invalid/s", info.getShare_url());
		assertNull(info.getLatest_version());
	}

	@Test
	public void buyInfoCountsOnlyOneAsBought() {
		InfoDao dao = app.getDataStore();
		// Before any buy-info row exists, the buy flag is false and no install time is known.
		assertFalse(dao.queryBuyInfo().getBuy());
		assertNull(dao.queryBuyInfo().getInstallTime());

		ContentValues row = new ContentValues();
		row.put("IMEI", "86001");
		row.put("install_time", "1000");
		// Only "1" counts as bought, so a stored "0" keeps getBuy false.
		row.put("buy", "0");
		dao.insert(row, DbHelper.TABLE_BUY_INFO);
		assertFalse(dao.queryBuyInfo().getBuy());
		assertEquals("1000", dao.queryBuyInfo().getInstallTime());

		ContentValues paid = new ContentValues();
		paid.put("buy", "1");
		// The where clause's ? placeholder is bound from the array, so the update matches the row
		// by its IMEI column.
		dao.update(DbHelper.TABLE_BUY_INFO, paid, "IMEI=?", new String[] {"86001"});
		assertTrue(dao.queryBuyInfo().getBuy());
		assertEquals("86001", dao.queryBuyInfo().getIMEI());
	}

	@Test
	public void preferencesKeepEachType() {
		PrefsHelper.putValue(app, "s", "text");
		PrefsHelper.putValue(app, "i", 7);
		PrefsHelper.putValue(app, "b", true);
		PrefsHelper.putValue(app, "f", 1.5f);
		PrefsHelper.putValue(app, "l", 9L);
		PrefsHelper.putValue(app, "d", 2.5d);
		// The type of the default picks how a value is read back.
		assertEquals("text", PrefsHelper.getValue(app, "s", ""));
		assertEquals(7, PrefsHelper.getValue(app, "i", 0));
		assertEquals(true, PrefsHelper.getValue(app, "b", false));
		assertEquals(1.5f, PrefsHelper.getValue(app, "f", 0f));
		assertEquals(9L, PrefsHelper.getValue(app, "l", 0L));
		// The double 2.5, read with a string default, comes back as the string "2.5".
		assertEquals("2.5", PrefsHelper.getValue(app, "d", ""));
		// With a null default the stored "text" is not returned; the helper yields an empty
		// string.
		assertEquals("", PrefsHelper.getValue(app, "s", null));
		PrefsHelper.remove(app, "s");
		assertFalse(PrefsHelper.contains(app, "s"));
	}

	@Test
	public void cachedSettingsReloadAfterMinusOne() {
		// The getter caches its value. After the first read returns the default 16, writing 22 to
		// pop_sp stays unseen until setPopSp(-1) clears the cache and the next read reloads it
		// from preferences.
		assertEquals(16, app.getPopSp());
		PrefsHelper.putValue(app, "pop_sp", 22);
		assertEquals(16, app.getPopSp());
		app.setPopSp(-1);
		assertEquals(22, app.getPopSp());

		PrefsHelper.putValue(app, "pop_switch", false);
		// The boolean pop_switch is reported as an int once the cache is reset, with false giving
		// 0.
		app.setPopSwitch(-1);
		assertEquals(0, app.getPopSwitch());
		// These settings are never written here, so they return their defaults.
		assertEquals(5000, app.getPopAniTime());
		assertEquals(4, app.getPopAniStyle());
		assertEquals(5, app.getPopStyle());
		assertEquals(50, app.getClickWidth());
	}

	@Test
	public void defaultPopupAppsAreFour() {
		// The default list of packages that get popups, in this order.
		assertEquals(Arrays.asList("com.tencent.mm", "com.tencent.mobileqq", "com.android.phone", "com.lannovia.tcjl"),
				app.getPopAppPackages());
	}
}
