/*
 * Lets the user set up three sahur alarms, each with an on/off toggle and a lead-time spinner,
 * plus a shared vibration checkbox, all stored through Pref. Every toggle or spinner change ends
 * in toggleClick. toggleClick saves the toggle state and then either cancels the slot's alarm or
 * schedules it through Alarm. The scheduled time is a millisecond offset taken from the sahur
 * time, or from Helper's imsak time when MainAct.ramazanBaslamaSuresi is 1, minus the lead
 * minutes. The slot indexes 0, 1 and 2 and the ALARM keys match those AlarmDialogAct uses when it
 * reschedules after an alarm rings.
 */
package com.brinoza.imsakiye;

import adapter.CustomAlarmAdapter;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import classes.Alarm;
import classes.Helper;
import classes.Pref;
import classes.Times;
import classes.UserAlert;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * AlarmFrag.class; alarm ayarlarını belirleyeceğimiz kısmın işlemlerini yönettiğimiz alan
 */
public class AlarmFrag extends Fragment implements View.OnClickListener {

	/**
	 * Preference keys for each slot's lead time and spinner position; AlarmDialogAct passes the
	 * same keys to pref.getAlarmTime.
	 */
	public static String ALARM1 = "alarm1";
	public static String SPIN_ITEM1 = "spin_item1";
	public static String ALARM2 = "alarm2";
	public static String SPIN_ITEM2 = "spin_item2";
	public static String ALARM3 = "alarm3";
	public static String SPIN_ITEM3 = "spin_item3";

	View v;

	AlarmManagerBroadcastReceiver alarm;
	AlarmManager alarmManager;
	Context context;

	UserAlert alert;

	Pref pref;

	Spinner spinAlarm1, spinAlarm2, spinAlarm3;

	ToggleButton tBtnAlarm1, tBtnAlarm2, tBtnAlarm3;
	/**
	 * The spinner position indexes these arrays directly, so each needs at least as many entries
	 * as its matching alarmTimes array resource, or selecting a later item throws.
	 */
	String[] spin1Munit = { "5", "10", "15", "20" };
	String[] spin2Munit = { "30", "40", "50" };
	String[] spin3Munit = { "60", "75", "120" };
	String spinValue1, spinValue2, spinValue3;
	CheckBox chbVibrator;
	String arraySpin1[], arraySpin2[], arraySpin3[];
	String[] arrayMess;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.alarm, container, false);
		// pref and context must be set before getMenuControls, whose listeners use both.
		pref = new Pref(MainAct.pContext);
		context = MainAct.pContext;
		arraySpin1 = getResources().getStringArray(R.array.alarmTimesOne);
		arraySpin2 = getResources().getStringArray(R.array.alarmTimesTwo);
		arraySpin3 = getResources().getStringArray(R.array.alarmTimesThree);
		getMenuControls();

		alarm = new AlarmManagerBroadcastReceiver();
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alert = new UserAlert();
		return v;
	}

	/**
	 * Bileşenlerin ayarlandığı yer
	 */
	private void getMenuControls() {
		spinAlarm1 = (Spinner) v.findViewById(R.id.spinAlarm1);
		spinAlarm2 = (Spinner) v.findViewById(R.id.spinAlarm2);
		spinAlarm3 = (Spinner) v.findViewById(R.id.spinAlarm3);

		tBtnAlarm1 = (ToggleButton) v.findViewById(R.id.tBtn1);
		tBtnAlarm2 = (ToggleButton) v.findViewById(R.id.tBtn2);
		tBtnAlarm3 = (ToggleButton) v.findViewById(R.id.tBtn3);
		tBtnAlarm1.setChecked(pref.toggleButtonOnOff(R.id.tBtn1));
		tBtnAlarm2.setChecked(pref.toggleButtonOnOff(R.id.tBtn2));
		tBtnAlarm3.setChecked(pref.toggleButtonOnOff(R.id.tBtn3));

		tBtnAlarm1.setOnClickListener(this);
		tBtnAlarm2.setOnClickListener(this);
		tBtnAlarm3.setOnClickListener(this);

		// Listeners go on before the adapters and the restored selections; spinValue1 to
		// spinValue3 are read after setSelection, so the callback the spinner raises for the
		// restored position finds the same text and changes nothing.
		spinnerItemClick();

		AlarmTimeSetAdapter();
		spinAlarm1.setSelection(pref.selectedSpinItem(ALARM1));
		spinAlarm2.setSelection(pref.selectedSpinItem(ALARM2));
		spinAlarm3.setSelection(pref.selectedSpinItem(ALARM3));

		spinValue1 = spinAlarm1.getSelectedItem().toString();
		spinValue2 = spinAlarm2.getSelectedItem().toString();
		spinValue3 = spinAlarm3.getSelectedItem().toString();
		chbVibrator = (CheckBox) v.findViewById(R.id.chbVibration);
		chbVibrator.setChecked(pref.vibrator());
		resetCheckBoxText();
		// Checking the box gives a 100 ms vibration as feedback; the new state is stored either
		// way.
		chbVibrator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked)
					((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
				
				pref.vibrator(isChecked);
			}
		});
		
		// During bayram (index 1 or more) the controls still show their stored values but cannot
		// be changed.
		if (HomeFrag.bayramIndex >= 1) {
			tBtnAlarm1.setEnabled(false);
			tBtnAlarm2.setEnabled(false);
			tBtnAlarm3.setEnabled(false);

			spinAlarm1.setEnabled(false);
			spinAlarm2.setEnabled(false);
			spinAlarm3.setEnabled(false);

			chbVibrator.setEnabled(false);
		}
	}
	/**
	 * Cihaz diline göre vibrasyon yazısını ayarlar
	 */
	private void resetCheckBoxText() {
		// Only the exact locale string tr_TR gets the Turkish text; any other locale, plain tr
		// included, gets the English literal.
		if (Locale.getDefault().toString().equals("tr_TR"))
			chbVibrator.setText(getString(R.string.vibrations_tr));
		else
			chbVibrator.setText("Vibration On");
	}
	/** Spinner.Adapter dolduruldu */
	private void AlarmTimeSetAdapter() {
		spinAlarm1.setAdapter(new CustomAlarmAdapter(MainAct.pContext,
				arraySpin1));
		spinAlarm2.setAdapter(new CustomAlarmAdapter(MainAct.pContext,
				arraySpin2));
		spinAlarm3.setAdapter(new CustomAlarmAdapter(MainAct.pContext,
				arraySpin3));
	}
	/** Spinner tıklama işlemleri */
	private void spinnerItemClick() {

		spinAlarm1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int pos,
					long arg3) {
				// On a real change this saves the position and its minute value, switches the
				// alarm on and reschedules it with the new lead. It then clears spinValue1 so
				// later selections are no longer compared with the restored item.
				if (!spinValue1.equals(spinAlarm1.getSelectedItem().toString())) {
					pref.selectedSpinItem(ALARM1, pos, spin1Munit[pos]);
					toggleClick(tBtnAlarm1, ALARM1, 0, true);
					spinValue1 = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spinAlarm2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int pos,
					long arg3) {
				// Same handling as the first spinner, for slot 1 and ALARM2.
				if (!spinValue2.equals(spinAlarm2.getSelectedItem().toString())) {
					pref.selectedSpinItem(ALARM2, pos, spin2Munit[pos]);
					toggleClick(tBtnAlarm2, ALARM2, 1, true);
					spinValue2 = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spinAlarm3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int pos,
					long arg3) {
				// Same handling for slot 2 and ALARM3.
				if (!spinValue3.equals(spinAlarm3.getSelectedItem().toString())) {
					pref.selectedSpinItem(ALARM3, pos, spin3Munit[pos]);
					toggleClick(tBtnAlarm3, ALARM3, 2, true);
					spinValue3 = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	/** Toggle.OnOff tıklama olayı */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tBtn1:
			// isChecked already holds the state after the click, so it is the new on/off value.
			boolean isCheck = ((ToggleButton) v).isChecked();
			toggleClick(v, ALARM1, 0, isCheck);
			break;
		case R.id.tBtn2:
			isCheck = ((ToggleButton) v).isChecked();
			toggleClick(v, ALARM2, 1, isCheck);
			break;
		case R.id.tBtn3:
			isCheck = ((ToggleButton) v).isChecked();
			toggleClick(v, ALARM3, 2, isCheck);
			break;
		}
	}
	/** toggle butonun işlemleri */
	private void toggleClick(View v, String tag, int alarm, boolean check) {
		// Saved before scheduling; AlarmDialogAct reads it back to decide which slots to
		// reschedule.
		pref.toggleButtonOnOff(v.getId(), check);

		if (check) {
			// Clears whatever is pending for this slot before a new time is set.
			Alarm.cancelAlarm(alarm, context);

			String sahurSaat = MainAct.db.readSahurTime(pref.currentDay(0), pref.getSehirId());
			// Default estimate, e.g. a 15-minute lead subtracts 900,000 ms from Alarm.getAlarm's
			// result.
			long time = Alarm.getAlarm(sahurSaat) - pref.getAlarmTime(tag) * 60000;
			
			try {
				// In this mode the time is recomputed from Helper's imsak time with the same
				// date-free HH:mm comparison AlarmDialogAct uses; any exception leaves the default
				// estimate in place.
				if (MainAct.ramazanBaslamaSuresi == 1) {
					Helper helper = new Helper(context);
					Times times = helper.getDays(MainAct.pContext, MainAct.db);

					SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
					String smp = format.format(new Date(System.currentTimeMillis()));

					DateFormat df = new SimpleDateFormat("HH:mm");

					Date dateNow = df.parse(smp);
					Date dateSahur = df.parse(times.imsak);

					// Example: now 22:00, imsak 04:00, 10-minute lead; imsak is earlier, so time =
					// MainAct.tamGunMilisaniye - 64,800,000 - 600,000.
					if (dateSahur.compareTo(dateNow) == 1)
						time = dateSahur.getTime() - dateNow.getTime()
								+ MainAct.tamGunMilisaniye - pref.getAlarmTime(tag) * 60000;
					else
						time = MainAct.tamGunMilisaniye
								- (dateNow.getTime() - dateSahur.getTime())
								- pref.getAlarmTime(tag) * 60000;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A non-positive offset means the target has passed, so MainAct.tamGunMilisaniye is
			// added; for example, -600,000 becomes MainAct.tamGunMilisaniye - 600,000.
			if (time > 0)
				Alarm.setAlarm(time, alarm, context);
			else
				Alarm.setAlarm(MainAct.tamGunMilisaniye + time, alarm, context);
		} else {
			Alarm.cancelAlarm(alarm, context);
			alert.toast(context.getResources().getString(R.string.alarm_kapat),
					context);
		}
		((ToggleButton) v).setChecked(check);
	}

	@Override
	public void onResume() {
		// Sets the checkbox text again so it follows a locale change made while the fragment was
		// away.
		resetCheckBoxText();
		super.onResume();
	}
}
