/*
 * Countdown that writes the remaining time into a TextView as HH:mm:ss on each tick and shows
 * 00:00:00 when it finishes.
 */
package classes;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.brinoza.imsakiye.MainAct;

public class MyCounter extends CountDownTimer {
	
	TextView txt;	
	/**
	 * The Helper is built from MainAct.pContext when the counter is created, so that context must
	 * already be set.
	 */
	Helper helper = new Helper(MainAct.pContext);
	
	/**
	 * Cancels the counter passed in before this one is used, so a caller that hands over the old
	 * counter stops it from writing to the view.
	 */
	public MyCounter(MyCounter counter, long millisInFuture, long countDownInterval, TextView txt) {
		super(millisInFuture, countDownInterval);
		resetCounter(counter);
		this.txt = txt;
		txt.setText("");
		
	}
	
	public void resetCounter(MyCounter counter) {

		if (counter != null) counter.cancel();
	}
	public void onFinish() {
		
		txt.setText("00:00:00");
	}
	public void onTick(long millisUntilFinished) {
		
		txt.setText(helper.secondToClock(millisUntilFinished/1000));
	}
}
