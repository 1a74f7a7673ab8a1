/*
 * Spinner adapter over a fixed string array. The closed spinner uses the platform's simple item
 * layout, while each drop-down row is inflated from a custom row layout and filled with the string
 * at its position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinoza.imsakiye.R;

public class CustomAlarmAdapter extends ArrayAdapter<String> {
	
	private Context context;
	private LayoutInflater inflater;
	private String [] array;
	
	public CustomAlarmAdapter(Context context, String[] array) {
		
		super(context, android.R.layout.simple_spinner_item, array);
		
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.array = array;
	}
	
	/**
	 * Inflates a new row on every call and ignores the recycled view v, so no state carries over
	 * between rows.
	 */
	public View getDropDownView(int pos, View v, ViewGroup parent) {
		
		View view = inflater.inflate(R.layout.spinner_row, null);
		((TextView) view.findViewById(R.id.txtSpin)).setText(array[pos]);
		
		return view;
	}

}
