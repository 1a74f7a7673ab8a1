/*
 * Turns the app's menu actions into platform calls through the context given at construction: an
 * about dialog, the app's store page, and choosers for mail and sharing. Each method is
 * independent and acts at once.
 */
package classes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brinoza.imsakiye.R;

/**
 * Menu items: about, rate, mail and share.
 */
public class Info {

	private Context context;

	public Info(Context context) {
		this.context = context;
	}

	/**
	 * A positive button with a null listener still closes the dialog when it is tapped.
	 */
	public void appInfo() {
		new AlertDialog.Builder(context)
				.setTitle(R.string.hakkinda_baslik)
				.setMessage(R.string.hakkinda)
				.setPositiveButton(R.string.tamam, null)
				.show();
	}

	/** Opens the app's page in the store app. */
	public void commentShow() {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName())));
	}

	public void mailShowDialog() {
		Intent mail = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type keeps the chooser to apps that handle mail; EXTRA_EMAIL takes an
		// array, hence the one-element array.
		mail.setType("message/rfc822");
		mail.putExtra(Intent.EXTRA_EMAIL, new String[] { context.getString(R.string.contact) });
		mail.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.mail_konu));
		mail.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.mail_mesaj));
		context.startActivity(Intent.createChooser(mail, context.getString(R.string.mail_uyg_sec)));
	}

	public void share() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		// The shared text ends with a store web link built from the package name at run time.
		share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.bilgi_ramazan)
				+ " https://play.google.com/store/apps/details?id=" + context.getPackageName());
		context.startActivity(Intent.createChooser(share, context.getString(R.string.paylas)));
	}
}
