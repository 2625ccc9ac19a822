package com.zendatia.bond.job;

import static org.junit.Assert.assertEquals;

import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.activity.home.HomeActivity;

import org.junit.Test;

public class SmokeTest extends AppTestBase {
	@Test
	public void studentRegistersThenLogsIn() {
		register("1", "13800000001", "123456");
		login("13800000001", "123456", HomeActivity.class);
		assertEquals("1", BondApplication.getInstance().getUser_2().getUserType());
	}
}
