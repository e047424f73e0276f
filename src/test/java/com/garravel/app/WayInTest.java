package com.garravel.app;

import static com.garravel.app.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The way in: splash, guide, login, register, forgotten password. */
public class WayInTest extends ScreenTestBase {
	private static String startedClass(final Activity from) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName();
	}

	@Test
	public void splashOpensTheGuideOnTheFirstRunAndLoginAfterwards() {
		assertEquals(".ViewPagerActivity", startedClass(start(WelcomeActivity.class, new Intent())));
		assertEquals(".LoginRegisterActivity", startedClass(start(WelcomeActivity.class, new Intent())));
	}

	@Test
	public void splashLogsInWithTheSavedGuidOrFallsBackToLogin() {
		LoginRegisterActivity screen = loginScreen();
		logIn(screen, "13800138000", "123456");
		assertEquals(".HouseMainActivity", startedClass(screen));
		assertEquals(".HouseMainActivity", startedClass(start(WelcomeActivity.class, new Intent())));
		prefs().edit().putString("Guid", "0123abcd").commit();
		assertEquals(".LoginRegisterActivity", startedClass(start(WelcomeActivity.class, new Intent())));
	}

	@Test
	public void guideSwipesToItsLastPageWhoseButtonOpensLogin() {
		Activity guide = awaitNext(start(WelcomeActivity.class, new Intent()));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.whatsnew_viewpager);
		for (int i = 1; i < 4; i++) {
			pager.setCurrentItem(i);
			until(() -> true);
		}
		assertEquals(3, pager.getCurrentItem());
		guide.findViewById(R.id.startBtn).performClick();
		assertEquals(".LoginRegisterActivity", startedClass(guide));
	}

	@Test
	public void loginChecksItsFieldsThenSavesTheGuidAndOpensTheMainScreen() {
		LoginRegisterActivity screen = loginScreen();
		logIn(screen, "", "");
		assertTrue(toast("请输入用户名或者密码"));
		logIn(screen, "1380013800", "123456");
		assertTrue(toast("请输入11位手机号"));
		logIn(screen, "13800138000", "12345");
		assertTrue(toast("请输入密码长度大于6"));
		logIn(screen, "12800138000", "123456");
		assertTrue(toast("手机号格式错误"));
		logIn(screen, "13800138000", "654321");
		assertTrue(toast("用户名或密码错误"));
		assertEquals("", prefs().getString("Guid", ""));
		logIn(screen, "13800138000", "123456");
		assertEquals(".HouseMainActivity", startedClass(screen));
		assertFalse(prefs().getString("Guid", "").isEmpty());
		assertEquals("4", prefs().getString("Id", ""));
	}

	private static void register(LoginRegisterActivity screen, String phone, String code) {
		View reg = page(screen, R.id.viewpager, 1);
		type(reg, R.id.etName, "Li Lei");
		type(reg, R.id.etUserName, "lilei");
		type(reg, R.id.etPwd, "abcdef");
		type(reg, R.id.etCode, code);
		tap(reg, R.id.btnReg);
	}

	@Test
	public void registerWithTheTextedCodeThenLogIn() {
		LoginRegisterActivity screen = loginScreen();
		final String phone = "13900139001";
		LoginRegisterActivity.mPager.setCurrentItem(1);
		View reg = page(screen, R.id.viewpager, 1);
		type(reg, R.id.etPhone, phone);
		tap(reg, R.id.btnGetCode);
		assertTrue(until(() -> server().smsCode(phone) != null));
		register(screen, phone, "000000".equals(server().smsCode(phone)) ? "111111" : "000000");
		assertTrue(toast("验证码错误"));
		register(screen, phone, server().smsCode(phone));
		assertTrue(toast("注册成功"));
		assertEquals(0, LoginRegisterActivity.mPager.getCurrentItem());
		logIn(screen, phone, "abcdef");
		assertEquals(".HouseMainActivity", startedClass(screen));
	}

	@Test
	public void forgottenPasswordIsResetWithTheTextedCode() {
		final String phone = "13900139002";
		LoginRegisterActivity screen = loginScreen();
		LoginRegisterActivity.mPager.setCurrentItem(1);
		View reg = page(screen, R.id.viewpager, 1);
		type(reg, R.id.etPhone, phone);
		tap(reg, R.id.btnGetCode);
		assertTrue(until(() -> server().smsCode(phone) != null));
		register(screen, phone, server().smsCode(phone));
		assertTrue(toast("注册成功"));

		tap(page(screen, R.id.viewpager, 0), R.id.tvForgetPwd);
		Activity forgot = follow(screen);
		type(forgot.getWindow().getDecorView(), R.id.etPhone, phone);
		tap(forgot.getWindow().getDecorView(), R.id.btnGetCode);
		assertTrue(until(() -> server().smsCode(phone) != null));
		type(forgot.getWindow().getDecorView(), R.id.etCode, "999999".equals(server().smsCode(phone)) ? "888888" : "999999");
		tap(forgot.getWindow().getDecorView(), R.id.btnNextStepPwd);
		assertTrue(toast("验证码错误"));
		type(forgot.getWindow().getDecorView(), R.id.etCode, server().smsCode(phone));
		tap(forgot.getWindow().getDecorView(), R.id.btnNextStepPwd);
		Activity reset = awaitNext(forgot);
		assertEquals(MineResetPwd.class, reset.getClass());
		type(reset.getWindow().getDecorView(), R.id.etPhone, phone);
		type(reset.getWindow().getDecorView(), R.id.etPwd, "newpass");
		tap(reset.getWindow().getDecorView(), R.id.btnSure);
		assertTrue(toast("修改成功"));

		logIn(screen, phone, "abcdef");
		assertTrue(toast("用户名或密码错误"));
		logIn(screen, phone, "newpass");
		assertEquals(".HouseMainActivity", startedClass(screen));
	}

	@Test
	public void numbersStarting14Or17Or181To184RegisterLogInAndGetAResetCode() {
		LoginRegisterActivity screen = loginScreen();
		for (final String phone : new String[] { "14700147000", "17700177000", "18300183000" }) {
			LoginRegisterActivity.mPager.setCurrentItem(1);
			type(page(screen, R.id.viewpager, 1), R.id.etPhone, phone);
			tap(page(screen, R.id.viewpager, 1), R.id.btnGetCode);
			assertTrue(until(() -> server().smsCode(phone) != null));
			register(screen, phone, server().smsCode(phone));
			assertTrue(until(() -> server().userByMobile(phone) != null));
			logIn(screen, phone, "abcdef");
			assertEquals(".HouseMainActivity", startedClass(screen));
		}
		tap(page(screen, R.id.viewpager, 0), R.id.tvForgetPwd);
		Activity forgot = follow(screen);
		type(root(forgot), R.id.etPhone, "17700177000");
		tap(root(forgot), R.id.btnGetCode);
		assertTrue(until(() -> server().smsCode("17700177000") != null));
		type(root(forgot), R.id.etCode, server().smsCode("17700177000"));
		tap(root(forgot), R.id.btnNextStepPwd);
		assertEquals(MineResetPwd.class, awaitNext(forgot).getClass());
	}

	@Test
	public void aFailedCodeCheckLeavesGetCodeUsableAndTheResetScreenReturnsToTheCodeStep() {
		final String phone = "13900139004";
		registered(phone, "Han Meimei", "hanmm");
		Activity forgot = start(MineForgotPwd.class, new Intent());
		type(root(forgot), R.id.etPhone, phone);
		type(root(forgot), R.id.etCode, "000000");
		tap(root(forgot), R.id.btnNextStepPwd);
		assertTrue(toast("验证码错误"));
		assertTrue(forgot.findViewById(R.id.btnGetCode).isClickable());
		tap(root(forgot), R.id.btnGetCode);
		assertTrue(until(() -> server().smsCode(phone) != null));
		type(root(forgot), R.id.etCode, server().smsCode(phone));
		tap(root(forgot), R.id.btnNextStepPwd);
		Activity reset = awaitNext(forgot);
		tap(root(reset), R.id.imgReturnComm);
		assertEquals(".MineForgotPwd", startedClass(reset));
		assertTrue(reset.isFinishing());
	}

	@Test
	public void leavingTheRegisterPageWhileItsCountdownAndRequestsRunStopsTheCountdownAndCrashesNothing() {
		ActivityController<LoginRegisterActivity> controller = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
		logIn(controller.get(), "13800138000", "654321"); // a mistyped password first, answered while the screen is up
		assertTrue(toast("用户名或密码错误"));
		LoginRegisterActivity.mPager.setCurrentItem(1);
		View reg = page(controller.get(), R.id.viewpager, 1);
		type(reg, R.id.etPhone, "13800138000");
		tap(reg, R.id.btnGetCode);
		register(controller.get(), "13800138000", "000000");
		logIn(controller.get(), "13800138000", "123456");
		controller.pause().stop().destroy();
		String shown = text(reg, R.id.btnGetCode);
		settle();
		settle();
		settle();
		assertEquals(shown, text(reg, R.id.btnGetCode));
	}
}
