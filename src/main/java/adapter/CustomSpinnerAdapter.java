/*
 * Spinner adapter over two parallel lists. The first list supplies the visible labels and is the
 * item set handed to ArrayAdapter. The second list supplies a tag attached to each row's text
 * view.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinoza.imsakiye.R;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ArrayList<String>> array;
	
	public CustomSpinnerAdapter(Context context, ArrayList<ArrayList<String>> array) {
		
		// Only the first inner list becomes the adapter's items, so the row count follows its
		// size. The second list must be at least as long, or get(pos) throws on the later
		// positions.
		super(context, R.layout.spinner_row_country, array.get(0));
		
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.array = array;
	}
	
	/**
	 * Builds the closed spinner view and stores the element of the second list at the same
	 * position as the text view's tag.
	 */
	public View getView(int pos, View v, ViewGroup parent) {
		
		View view = inflater.inflate(R.layout.spinner_row_country, null);
		((TextView) view.findViewById(R.id.txtSpin)).setText(array.get(0).get(pos));
		((TextView) view.findViewById(R.id.txtSpin)).setTag(array.get(1).get(pos));
		return view;
	}

}
