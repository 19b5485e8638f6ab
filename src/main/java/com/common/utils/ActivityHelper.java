/*
 * Starts and finishes activities with paired enter and exit animations. Every launcher and
 * returnBack first checks the shared static flag isSceneTranslating, sets it through
 * startAnimating, and then schedules a task that clears it after 250 ms. Any call made while the
 * flag is set is silently dropped, so a second tap inside that window opens nothing. The public
 * push, modal and fade helpers only choose an animation pair and a request code. parserAnimRes
 * maps each enum value to a framework or app animation resource, where 0 means no animation.
 */
package com.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.common.thread.DelayedTaskRunner;
import com.allevo.qiyu.R;

/**
 * activity界面处理类
 */
public class ActivityHelper {

	/**
	 * Each value is turned into an animation resource id by parserAnimRes.
	 */
	public enum ETransformAnimation {
		eAnimSlideInLeft, eAnimSlideOutLeft, eAnimSlideInRight, eAnimSlideOutRight, eAnimSlideInDown, eAnimSlideOutDown, eAnimFadeIn, eAnimFadeOut, eAnimHold
	}

	// 压入一场景
	public static void pushActivity(Activity fromScene, Class<?> toScene) {
		// Request code 0 makes gotoActivity call plain startActivity, so no result comes back.
		gotoActivity(fromScene, toScene, 0, null, ETransformAnimation.eAnimSlideInRight,
				ETransformAnimation.eAnimSlideOutLeft);
	}

	// 压入一场景(带参数)
	public static void pushActivity(Activity fromScene, Class<?> toScene, Bundle bundle) {
		gotoActivity(fromScene, toScene, 0, bundle, ETransformAnimation.eAnimSlideInRight,
				ETransformAnimation.eAnimSlideOutLeft);
	}

	// 压入一场景(Intent)
	public static void pushActivityByIntent(Activity fromScene, Class<?> toScene, Intent intent) {
		// Uses request code 1, so the started activity's result returns to fromScene's
		// onActivityResult with code 1; the caller's intent is started as given.
		gotoActivityByIntent(fromScene, toScene, 1, intent, ETransformAnimation.eAnimSlideInRight,
				ETransformAnimation.eAnimSlideOutLeft);
	}

	// 返回前一场景
	public static void popActivity(Activity scene) {
		returnBack(scene, ETransformAnimation.eAnimSlideInLeft, ETransformAnimation.eAnimSlideOutRight);
	}

	// 模态压入一场景
	public static void presentModalActivity(Activity fromScene, Class<?> toScene) {
		gotoActivity(fromScene, toScene, 0, null, ETransformAnimation.eAnimSlideInDown,
				ETransformAnimation.eAnimHold);
	}

	// 模态压入一场景(带参数)
	public static void presentModalActivity(Activity fromScene, Class<?> toScene, Bundle bundle) {
		gotoActivity(fromScene, toScene, 0, bundle, ETransformAnimation.eAnimSlideInDown,
				ETransformAnimation.eAnimHold);
	}

	// 返回前一场景(退出模态)
	public static void dismissModalActivity(Activity scene) {
		returnBack(scene, ETransformAnimation.eAnimHold, ETransformAnimation.eAnimSlideOutDown);
	}

	// 渐入显示本场景
	public static void fadeInActivity(Activity fromScene, Class<?> toScene) {
		gotoActivity(fromScene, toScene, 0, null,
				ETransformAnimation.eAnimFadeIn, ETransformAnimation.eAnimHold);
	}

	// 渐入显示本场景(带参数)
	public static void fadeInActivity(Activity fromScene, Class<?> toScene, Bundle bundle) {
		gotoActivity(fromScene, toScene, 0, bundle,
				ETransformAnimation.eAnimFadeIn, ETransformAnimation.eAnimHold);
	}

	// 渐退前一场景
	public static void fadeOutActivity(Activity scene) {
		returnBack(scene, ETransformAnimation.eAnimHold, ETransformAnimation.eAnimFadeOut);
	}

	/**
	 * Shared by every helper: it is true from the start of a transition until the scheduled reset
	 * about 250 ms later. It is public, so other code can also read or change it.
	 */
	public static boolean isSceneTranslating = false;

	/**
	 * 启动场景，统一管理
	 * 
	 * @param fromScene
	 *            需要启动的场景
	 * @param toScene
	 *            需要跳转的场景
	 * @param requestCode
	 *            请求码，为0时不需要返回
	 * @param bundle
	 *            需要传的参数
	 * @param enterAnim
	 *            入场动画
	 * @param exitAnim
	 *            出场动画
	 */
	private static void gotoActivity(Activity fromScene, Class<?> toScene, int requestCode, Bundle bundle,
			ETransformAnimation enterAnim, ETransformAnimation exitAnim) {
		// 场景是否处于转换中
		if (!isSceneTranslating) {
			// 开始动画
			startAnimating();

			Intent intent = new Intent(fromScene, toScene);

			if (bundle != null) {
				intent.putExtras(bundle);
			}
			// Nonzero codes start the activity for a result; all the Bundle-based public helpers
			// pass 0.
			if (requestCode != 0) {
				fromScene.startActivityForResult(intent, requestCode);
			} else {
				fromScene.startActivity(intent);
			}
			// Called right after startActivity, as the framework requires, so these animations
			// replace the default transition for this launch.
			fromScene.overridePendingTransition(parserAnimRes(enterAnim),
					parserAnimRes(exitAnim));
		}
	}

	/**
	 * 启动场景，统一管理
	 * 
	 * @param fromScene
	 *            需要启动的场景
	 * @param toScene
	 *            需要跳转的场景
	 * @param requestCode
	 *            请求码，为0时不需要返回
	 * @param intent
	 *            用intent传的参数
	 * @param enterAnim
	 *            入场动画
	 * @param exitAnim
	 *            出场动画
	 */
	private static void gotoActivityByIntent(Activity fromScene, Class<?> toScene, int requestCode, Intent intent,
			ETransformAnimation enterAnim, ETransformAnimation exitAnim) {
		// 场景是否处于转换中
		if (!isSceneTranslating) {
			// 开始动画
			startAnimating();

			if (requestCode != 0) {
				fromScene.startActivityForResult(intent, requestCode);
			} else {
				fromScene.startActivity(intent);
			}
			fromScene.overridePendingTransition(parserAnimRes(enterAnim),
					parserAnimRes(exitAnim));
		}
	}

	/**
	 * 与上面方法的处理相同,但不做页面转场处理,即触发gotoActivityNoAnimation()不会有动画跳转
	 */
	protected static void gotoActivityNoAnimation(Activity fromScene, Class<?> toScene, int requestCode, Bundle bundle,
			ETransformAnimation enterAnim, ETransformAnimation exitAnim) {
		// Takes the same lock as the animated launchers, so it also blocks other transitions for
		// 250 ms even though no animation override is applied.
		if (!isSceneTranslating) {
			// 开始动画
			startAnimating();

			Intent intent = new Intent(fromScene, toScene);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			if (requestCode != 0) {
				fromScene.startActivityForResult(intent, requestCode);
			} else {
				fromScene.startActivity(intent);
			}
		}
	}

	/**
	 * 回退场景
	 * 
	 * @param currentScene
	 *            当前场景
	 * @param enterAnim
	 *            入场动画
	 * @param exitAnim
	 *            出场动画
	 */
	private static void returnBack(Activity currentScene, ETransformAnimation enterAnim, ETransformAnimation exitAnim) {
		if (!isSceneTranslating) {
			startAnimating();
			// finish comes before overridePendingTransition so the override applies to this
			// closing transition.
			currentScene.finish();
			currentScene.overridePendingTransition(parserAnimRes(enterAnim),
					parserAnimRes(exitAnim));
		}
	}

	/**
	 * 开始动画停止点击
	 */
	private static void startAnimating() {
		isSceneTranslating = true;
		// The flag is cleared only by this scheduled task, so unlocking depends on
		// DelayedTaskRunner running it.
		DelayedTaskRunner.getInstance().schedule(new Runnable() {

			@Override
			public void run() {
				isSceneTranslating = false;
			}
		}, 250L, -1L, true);
	}

	/**
	 * 转化动画资源id
	 * 
	 * @param enterAnim
	 *            动画类型
	 * @return 动画资源id
	 */
	private static int parserAnimRes(ETransformAnimation enterAnim) {
		int animRes = 0;
		switch (enterAnim) {
		case eAnimFadeIn:
			animRes = android.R.anim.fade_in;
			break;
		case eAnimFadeOut:
			animRes = android.R.anim.fade_out;
			break;
		// Hold leaves the id at 0, which overridePendingTransition treats as no animation for that
		// side.
		case eAnimHold:

			break;
		case eAnimSlideInDown:
			animRes = R.anim.push_down_in;
			break;
		case eAnimSlideInLeft:
			animRes = android.R.anim.slide_in_left;
			break;
		case eAnimSlideInRight:
			animRes = R.anim.push_right_in;
			break;
		case eAnimSlideOutDown:
			animRes = R.anim.push_down_out;
			break;
		case eAnimSlideOutLeft:
			animRes = R.anim.push_left_out;
			break;
		case eAnimSlideOutRight:
			animRes = android.R.anim.slide_out_right;
			break;
		default:
			break;
		}
		return animRes;
	}

}
