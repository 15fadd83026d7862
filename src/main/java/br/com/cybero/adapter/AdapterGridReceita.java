/*
 * Feeds a list of bitmaps into a grid, one image cell per bitmap, and reuses recycled cells so it
 * does not inflate the layout on every scroll.
 */
package br.com.cybero.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import br.com.cybero.R;

import java.util.List;

/**
 * Grid of the prescription images; each cell shows its bitmap in gridReceitaImg.
 */
public class AdapterGridReceita extends ArrayAdapter<Bitmap> {
	private Activity context;
	private int layoutResourceId;

	public AdapterGridReceita(Activity context, int layoutResourceId, List<Bitmap> lista) {
		super(context, layoutResourceId, lista);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflates only when no recycled cell is offered; passing parent with false gives the
			// cell the grid's layout params without attaching it, since the grid adds it itself.
			view = context.getLayoutInflater().inflate(layoutResourceId, parent, false);
		}
		ImageView img = (ImageView) view.findViewById(R.id.gridReceitaImg);
		img.setImageBitmap(getItem(position));
		return view;
	}
}
