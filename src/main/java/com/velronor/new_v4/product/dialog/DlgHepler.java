package com.velronor.new_v4.product.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velronor.news.module.R;

/**
 * The app's shared dialogs. The list dialogs pass the index of the chosen item to the given
 * listener as which; their cancel button only closes the dialog.
 */
public class DlgHepler {

	/** The one progress dialog on screen, if any. */
	private static ProgressDialog mProgressDialog;

	/** Items: 0 Sina weibo, 1 Tencent weibo, 2 SMS, 3 e-mail. */
	public static Dialog createShareAppDialog(Context context,
			DialogInterface.OnClickListener listener) {
		return createListDialog(context, R.string.dlg_shareapp_title, R.array.dlg_shareapp, listener);
	}

	/** Items: 0 Sina weibo, 1 Tencent weibo. */
	public static Dialog createShareWbDialog(Context context,
			DialogInterface.OnClickListener listener) {
		return createListDialog(context, R.string.dlg_shareapp_title, R.array.dlg_sharewb, listener);
	}

	/** Items: 0 this entry, 1 all entries. */
	public static Dialog createDeleteHistoryDialog(Context context,
			DialogInterface.OnClickListener listener) {
		return createListDialog(context, 0, R.array.dlg_deletehistory, listener);
	}

	/** Items: 0 this message, 1 all messages. */
	public static Dialog createDeleteMessageDialog(Context context,
			DialogInterface.OnClickListener listener) {
		return createListDialog(context, 0, R.array.dlg_deletemessage, listener);
	}

	/** titleId 0 gives a dialog without a title. */
	private static Dialog createListDialog(Context context, int titleId,
			int itemsId, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setItems(itemsId, listener)
				.setNegativeButton(R.string.alertdlg_cancel, null);
		if (titleId != 0) {
			builder.setTitle(titleId);
		}
		return builder.create();
	}

	/** Replaces any progress dialog still showing; title may be null. */
	public static void showProgressDialog(Activity activity, String title,
			String message) {
		dismissProgressDialog();
		mProgressDialog = ProgressDialog.show(activity, title, message);
	}

	public static void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
