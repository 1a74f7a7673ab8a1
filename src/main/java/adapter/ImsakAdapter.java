/*
 * List adapter that draws one row per fasting day: the day number, a date string from resources,
 * and the imsak and aksam times from the matching Times entry. Row styling reads the static
 * Helper.ramazanGun. The current day is green, earlier days get gray text, and the row at position
 * 25 gets its own color and a click toast while the current day is below 26. The date array is
 * loaded once in the constructor and indexed by position, so it must be at least as long as times.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import classes.Helper;
import classes.Times;

import com.brinoza.imsakiye.R;

import java.util.ArrayList;

public class ImsakAdapter extends ArrayAdapter<Times> {
	
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<Times> times;
	Helper helper;
	String [] imsakTarihleri;
	String date;
	
	public ImsakAdapter(Context context, ArrayList<Times> times) {
		super(context, R.layout.imsak_row, times);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.times = times;
		helper = new Helper(context);
		imsakTarihleri = helper.getResourcesImsakDays(context);
		
		
	}
	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		
		View view = inflater.inflate(R.layout.imsak_row, null);
		
		date = imsakTarihleri[pos];
		
		TextView txtGun = (TextView) view.findViewById(R.id.txtGun);
		TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
		TextView txtSahur = (TextView) view.findViewById(R.id.txtSahur);
		TextView txtIftar = (TextView) view.findViewById(R.id.txtIftar);
		
		txtGun.setText(Integer.toString(pos+1));
		// Zero-pads the one-based day: position 4 shows "05", while position 11 shows "12"
		// unchanged.
		if (Integer.toString(pos + 1).length() == 1) txtGun.setText("0" + Integer.toString(pos + 1));
		
		txtDate.setText(date);
		txtSahur.setText(times.get(pos).imsak);
		txtIftar.setText(times.get(pos).aksam);
		
		// ramazanGun is one-based, so it is compared with pos + 1; while it is still 0, no row is
		// highlighted.
		if (pos + 1 == helper.ramazanGun) view.setBackgroundColor(Color.parseColor("#39b54a"));
		else view.setBackgroundColor(Color.parseColor("#525252"));
		
		if (pos + 1 < helper.ramazanGun) {
			int grayLight = context.getResources().getColor(R.color.gray_light);
			txtGun.setTextColor(grayLight);
			txtDate.setTextColor(grayLight);
			txtSahur.setTextColor(grayLight);
			txtIftar.setTextColor(grayLight);
			txtGun.setTextColor(grayLight);
			
		}
			
		// Position 25 is the 26th day. This block runs after the earlier color choice, so its
		// color wins; once ramazanGun reaches 26, the row keeps the earlier styling.
		if (pos == 25 && helper.ramazanGun < 26) {				
			view.setBackgroundColor(Color.parseColor("#25aae1"));						
			view.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Toast.makeText(context, context.getResources().getString(R.string.kadirgecesi),Toast.LENGTH_SHORT).show();						
				}
			});
			txtGun.setTextColor(context.getResources().getColor(R.color.white));
		}
		return view;
	}

}
