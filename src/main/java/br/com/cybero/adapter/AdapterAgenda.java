/*
 * Shows AgendaBean records as list rows, each with an icon chosen by form, the product text, and
 * edit and remove buttons. The context must be the Agenda activity, which supplies the drawables,
 * colors, strings and edit intent each row uses. Edit starts another activity with the row's bean.
 * Remove asks for confirmation, deletes the record through AgendaDAO, drops it from the backing
 * list and refreshes the view.
 */
package br.com.cybero.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.cybero.FontsUtil;
import br.com.cybero.R;
import br.com.cybero.activity.Agenda;
import br.com.cybero.activity.AgendaEditar;
import br.com.cybero.dao.AgendaDAO;
import br.com.cybero.vo.AgendaBean;

import java.util.List;

public class AdapterAgenda extends BaseAdapter {
	/**
	 * The caller's own list object, not a copy, so a removal in the dialog also changes the list
	 * the caller holds.
	 */
	private List<AgendaBean> lista;
	/**
	 * Must be an Agenda activity, because getView casts it and would throw ClassCastException
	 * otherwise.
	 */
	private Activity context;

	public AdapterAgenda(List<AgendaBean> lista, Activity context) {
		this.lista = lista;
		this.context = context;
	}

	public int getCount() {
		return lista.size();
	}

	public Object getItem(int index) {
		return lista.get(index);
	}

	public long getItemId(int index) {
		// Row ids are the stored record ids rather than positions, so they stay stable when rows
		// are removed.
		return lista.get(index).getId();
	}

	public View getView(int position, View convertView, final ViewGroup parent) {
		View view = null;
		final Agenda agendaActivity = (Agenda) context;
		// Rows are inflated and styled only when no recycled view is offered. Background, text
		// color and font stay on a recycled row, so they are set once per inflated row.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_agenda, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.imgBackground = (ImageView) view.findViewById(R.id.itemAgendaImgBg);
			viewHolder.imgBackground.setImageDrawable(agendaActivity._getDrawable("bg_item_agenda"));
			viewHolder.imgIcone = (ImageView) view.findViewById(R.id.itemAgendaImgIcon);
			viewHolder.txtMedicamento = (TextView) view.findViewById(R.id.itemAgendaTxtDesc);
			viewHolder.txtMedicamento.setTextColor(agendaActivity._getColors("farmacia.unidade.conteudo"));
			viewHolder.txtMedicamento.setTypeface(FontsUtil.getGLight(context));
			viewHolder.btEditar = (Button) view.findViewById(R.id.itemAgendaBtEditar);
			viewHolder.btRemover = (Button) view.findViewById(R.id.itemAgendaBtRemover);
			// The tag is refreshed in both branches so that a recycled row points at its new
			// position's bean.
			viewHolder.txtMedicamento.setTag(lista.get(position));
			view.setTag(viewHolder);

		} else {
			view = convertView;
			ViewHolder vHolder = (ViewHolder) view.getTag();
			vHolder.txtMedicamento.setTag(lista.get(position));
		}
		final AgendaBean item = lista.get(position);
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.txtMedicamento.setText(item.getProduto());

		Drawable drawableIcon = null;
		// The form id picks the icon. Values 0 to 3 each have their own drawable, and any other
		// value falls back to the same capsule icon as 0.
		switch (item.getIdForma().intValue()) {
		case 0:
			drawableIcon = agendaActivity._getDrawable("ic_capsula");
			break;
		case 1:
			drawableIcon = agendaActivity._getDrawable("ic_liquido");
			break;
		case 2:
			drawableIcon = agendaActivity._getDrawable("ic_creme");
			break;
		case 3:
			drawableIcon = agendaActivity._getDrawable("ic_sache");
			break;
		default:
			drawableIcon = agendaActivity._getDrawable("ic_capsula");
			break;
		}

		holder.imgIcone.setImageDrawable(drawableIcon);
		// The listeners are replaced on every bind and capture the final item. A recycled row
		// therefore edits or removes its current bean, not the one it showed before.
		holder.btEditar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent editar = agendaActivity._getIntentEditar();
				// The bean travels under its class name as key, with the edit action flag, so the
				// edit screen can tell editing from creating.
				editar.putExtra(AgendaBean.class.getName(), item);
				editar.putExtra(AgendaEditar.ACTION, AgendaEditar.ACTION_EDIT);
				context.startActivity(editar);
			}
		});
		holder.btRemover.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder dialogRemove = new AlertDialog.Builder(context);
				dialogRemove.setTitle(context.getResources().getString(R.string.app_name));
				dialogRemove.setMessage(agendaActivity._getStringText("agenda.dialog.removerItem"));
				dialogRemove.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// The database delete comes first, then the in-memory removal, then
						// notifyDataSetChanged so the list redraws without the row.
						new AgendaDAO(context).remover(item.getId());
						lista.remove(item);
						notifyDataSetChanged();
					}
				});
				dialogRemove.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialogRemove.show();

			}
		});

		return view;
	}

	static class ViewHolder {
		public ImageView imgBackground, imgIcone;
		public TextView txtMedicamento;
		public Button btEditar, btRemover;
	}
}
