/*
 * Shows the Aspire workbook as a vertical RecyclerView list filled by AspireWorkbookAdapter, which
 * is recreated with each view and refreshed every time the fragment starts. Its options menu
 * either restarts the workbook through the adapter or casts the host to AspireWorkbookActivity and
 * asks it to open the about or guidance screen.
 */
package gov.nih.nlm.wiser.guiLayer.tools.aspire;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gov.nih.nlm.wiser.R;

public class AspireWorkbookFragment extends Fragment {
	private RecyclerView mWorkbook;

	private AspireWorkbookAdapter mAspireWorkbookAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.aspire_workbook, container, false);

		mWorkbook = (RecyclerView) v.findViewById(R.id.aspire_workbook_list);

		// The adapter gets both the activity and this fragment; because it is created here, it
		// already exists when onStart refreshes it.
		mAspireWorkbookAdapter = new AspireWorkbookAdapter(getActivity(), this);

		mWorkbook.setAdapter(mAspireWorkbookAdapter);
		mWorkbook.setLayoutManager(new LinearLayoutManager(getActivity()));

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		setHasOptionsMenu(true);
		// Reloads the workbook on every start, including when the fragment comes back from a
		// screen that was pushed on top of it.
		mAspireWorkbookAdapter.refreshWorkbook();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.aspire_workbook_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.about_aspire:
			((AspireWorkbookActivity) getActivity()).startAspireAboutFragment();
			break;
		case R.id.restartAspire:
			mAspireWorkbookAdapter.restartWorkbook();
			handled = true;
			break;
		case R.id.prism_guidance:
			((AspireWorkbookActivity) getActivity()).startPrismGuidanceFragment();
			break;

		}
		// The about and guidance cases leave handled false, so the superclass result decides what
		// is returned for them.
		return handled || super.onOptionsItemSelected(item);
	}

	public RecyclerView getWorkbookList() {
		return mWorkbook;
	}

}
