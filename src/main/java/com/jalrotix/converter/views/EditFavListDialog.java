/*
 * Shows a dialog with a drag-sortable list of favorites. Each drop moves the item at the same
 * indices in the list adapter and in ApplicationProperties' favorites, refreshes the activity's
 * favorites adapters and saves the joined list under "favorites". Closing by button or back clears
 * the activity's edit-dialog flag and calls startUpdate on UpdateManger.
 */
package com.jalrotix.converter.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.Globals;
import com.jalrotix.converter.R;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.adapters.EditFavListAdapter;
import com.jalrotix.converter.tasks.UpdateManger;
import com.jalrotix.converter.wrappers.FavoriteItemDataContainer;
import com.mobeta.android.dslv.DragSortListView;

public class EditFavListDialog extends DialogFragment implements DragSortListView.DropListener{
	private DragSortListView favs;


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View dialogView = inflater.inflate(R.layout.edit_fav_popup, null);


		builder.setView(dialogView);

		favs = (DragSortListView) dialogView.findViewById(R.id.fav_list_edit);

		favs.setAdapter(new EditFavListAdapter());

		favs.setDropListener(this);


		builder.setTitle(R.string.spinner_header);
		builder.setIcon(R.drawable.ic_edit_dark);

		builder.setNeutralButton(R.string.close_button, new CloseListener());

		builder.setOnKeyListener(new DialogInterface.OnKeyListener(){

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

				// Returns true for every key; back cancels the dialog and runs the same flag reset
				// and update start as the close button.
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) { 

					if (getDialog() != null && getDialog().isShowing()){
						getDialog().cancel();			
						HomeScreenActivity activity = (HomeScreenActivity) getActivity();
						activity.setEditDialogDisplayed(false);
						UpdateManger.getUpdateManger().startUpdate();
					}


				}
				return true;
			}
		});

		return builder.create();
	}

	private final class CloseListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int id) {
			dismiss();
			HomeScreenActivity activity = (HomeScreenActivity) getActivity();
			activity.setEditDialogDisplayed(false);
			UpdateManger.getUpdateManger().startUpdate();
		}
	}

	@Override
	public void drop(int from, int to) {	  	
		EditFavListAdapter a = (EditFavListAdapter) favs.getInputAdapter();
		// Remove-then-insert moves one item: with [A, B, C], from 0 to 2 removes A to give [B, C]
		// and inserts it at 2 for [B, C, A].
		FavoriteItemDataContainer tmp = a.getItems().remove(from);
		a.getItems().add(to, tmp);
		a.notifyDataSetChanged();

		HomeScreenActivity activity = (HomeScreenActivity) getActivity();

		activity.getFavListAdapter().notifyDataSetChanged();
		activity.getFavoritesSpinnerAdapter().notifyDataSetChanged();

		// The same move is applied to the favorites list, so it relies on that list being
		// index-aligned with the adapter's items; otherwise the two orders diverge.
		String item = ApplicationProperties.getInstance().getFavorites().remove(from);
		
		ApplicationProperties.getInstance().getFavorites().add(to, item);
		

		Globals global = (Globals) activity.getApplication();


		// The new order is saved on every drop, so no separate save is needed on close.
		global.saveProperty("favorites", ApplicationProperties.getInstance().joinFavoritesList());
	}

}
