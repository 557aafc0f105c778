/*
 * Lets Unity open the app's store page through ObbChecker.
 */
package com.dalmelio.toto.adapter;

import com.easy.evvovel.UserJni.ObbChecker;

public class OldFunServiceAdapter {
	public static void openAppstore() {
		ObbChecker.openStoreDetail();
	}
}
