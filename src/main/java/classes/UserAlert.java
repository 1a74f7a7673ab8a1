package classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.brinoza.imsakiye.R;

/**
 * Kullanıcıya gösterilen kısa mesajlar ve uyarılar
 */
public class UserAlert {

	public static void toast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** Bayram bittiğinde gösterilen uyarı; düğmesi uyarıyı kapatır */
	public static void alertBayramBitti(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.bayram_bitti)
				.setMessage(R.string.ramazanda_gorusuruz)
				.setPositiveButton(R.string.tamam, null)
				.show();
	}
}
