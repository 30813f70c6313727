/*
 * Static shortcuts that build a loading dialog or a one-button message dialog, fill in its texts
 * and show it at once.
 */
package com.quasarel.app.widget;

import android.content.Context;

/**
 * 提示框
 */
public class DialogCommon {
	/**
	 * Builds a fresh dialog on each call instead of using the shared DialogLoadCommon.getInstanse
	 * one, so the returned instance is the only handle for dismissing it.
	 */
	public static  DialogLoadCommon showLoadDialog(Context mContxt){
		return new DialogLoadCommon(mContxt).onShow();
	}
	
	public static void showNetWorkErrorDialog(Context mContxt){
		DialogOneCommon mDialogOneCommon=new DialogOneCommon(mContxt);
		mDialogOneCommon.setContxtText("网络连接失败");
		mDialogOneCommon.onShow();
	}
	public static void showCustomeErrorDialog(Context mContxt,String strtext){
		DialogOneCommon mDialogOneCommon=new DialogOneCommon(mContxt);
		mDialogOneCommon.setTitleText("   ");
		mDialogOneCommon.setContxtText(strtext);
		mDialogOneCommon.onShow();
	}
	/**
	 * 
	 * @param mContxt
	 * @param titleStr
	 * @param contxtStr
	 * 基本默认提示
	 */
	public static DialogOneCommon showWarnDialog(Context mContxt,String  titleStr,String contxtStr,String textbtn){
	
		DialogOneCommon mDialogCommon=new DialogOneCommon(mContxt);
		mDialogCommon.setTitleText(titleStr);
		mDialogCommon.setContxtText(contxtStr);
		mDialogCommon.setBtnText(textbtn);
		mDialogCommon.onShow();
	// Returned after showing so the caller can still change or close it.
	return mDialogCommon;
	}
	/**
	 * 
	 * @param mContxt
	 * @param titleStr
	 * @param contxtStr
	 * 基本默认提示
	 */
	public static void showWarnDialogNobtnStr(Context mContxt,String  titleStr,String contxtStr){
	showWarnDialog(mContxt, titleStr, contxtStr, null);
	}
}
