/*
 * Holds a fixed list of app package names and one nullable flag. The static initializer fills the
 * list once, when the class is first loaded. The class is abstract and has only static members, so
 * it is used without an instance.
 */
package app.boost2;

public abstract class ExcludedPackages {

	/**
	 * The list is a StringList, so contains, indexOf, lastIndexOf and remove answer false or -1
	 * for any non-String argument. The reference is final, but the contents stay mutable, so any
	 * caller can add or remove entries after loading.
	 */
	public final static StringList excludedApps = new StringList();
	/**
	 * A boxed Boolean that starts as null, not false. Nothing in this class assigns it, so a
	 * reader must check for null before unboxing or get a NullPointerException.
	 */
	public static Boolean vpnEnabled;

	static {
		// Entries are added in this order and ArrayList keeps it, so indexOf gives their position
		// in this list. Lookups compare whole package names with equals, so there is no prefix
		// matching.
		excludedApps.add("com.google.android.youtube");
		excludedApps.add("com.google.android.apps.youtube.vr");
		excludedApps.add("com.google.android.apps.youtube.gaming");
		excludedApps.add("com.google.android.apps.plus");
		excludedApps.add("com.google.android.talk");
		excludedApps.add("com.android.vending");
		excludedApps.add("com.panda.videoliveplatform");
		excludedApps.add("air.tv.douyu.android");
		excludedApps.add("com.duowan.kiwi");
		excludedApps.add("tv.danmaku.bili");
		excludedApps.add("com.bilibili.bilibililive");
		excludedApps.add("com.gameabc.zhanqiAndroid");
		excludedApps.add("com.longzhu.tga");
		excludedApps.add("com.huomaotv.mobile");
		excludedApps.add("com.maimiao.live.tv");
		excludedApps.add("com.kascend.chushou");
		excludedApps.add("com.huajiao");
		excludedApps.add("com.youku.crazytogether");
		excludedApps.add("com.baidu.tieba");
		excludedApps.add("com.smile.gifmaker");
		excludedApps.add("com.android.chrome");
		excludedApps.add("com.UCMobile");
		excludedApps.add("mark.via");
		excludedApps.add("org.mozilla.firefox");
		excludedApps.add("com.ijinshan.browser");
		excludedApps.add("com.oupeng.mini.android");
		excludedApps.add("com.oupeng.browser");
		excludedApps.add("com.qihoo.browser");
		excludedApps.add("com.baidu.browser.apps");
		excludedApps.add("com.jiubang.browser");
		excludedApps.add("sogou.mobile.explorer");
		excludedApps.add("com.qihoo.chrome360");
		excludedApps.add("com.mx.browser");
		excludedApps.add("com.ijinshan.browser_fast");
		excludedApps.add("com.tencent.mtt.intl");
		excludedApps.add("com.UCMobile.intl");
		excludedApps.add("com.opera.mini.native");
		excludedApps.add("mobi.mgeek.TunnyBrowser");
		excludedApps.add("com.ksmobile.cb");
		excludedApps.add("com.chrome.beta");
		excludedApps.add("com.chrome.dev");
		excludedApps.add("com.chrome.canary");
		excludedApps.add("com.baidu.browser.inter");
		excludedApps.add("com.opera.browser.beta");
		excludedApps.add("com.facebook.orca");
		excludedApps.add("com.facebook.katana");
		excludedApps.add("com.facebook.lite");
		excludedApps.add("com.facebook.moments");
		excludedApps.add("com.facebook.mlite");
		excludedApps.add("com.facebook.pages.app");
		excludedApps.add("com.facebook.groups");
		excludedApps.add("com.facebook.Mentions");
		excludedApps.add("com.facebook.adsmanager");
		excludedApps.add("me.msqrd.android");
		excludedApps.add("com.facebook.work");
		excludedApps.add("com.facebook.workchat");
		excludedApps.add("com.facebook.soundclips");
		excludedApps.add("com.facebook.arstudio.player");
		excludedApps.add("com.facebook.shout");
		excludedApps.add("com.facebook.f8");
		excludedApps.add("com.facebook.selfied");
		excludedApps.add("com.facebook.Origami");
		excludedApps.add("com.facebook.strobe");
		excludedApps.add("com.twitter.android");
		excludedApps.add("com.instagram.android");
	}

}
