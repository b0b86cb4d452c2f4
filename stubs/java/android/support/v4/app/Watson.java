/*
 * Stand-in for ActionBarSherlock 4.4.0's Watson. The library's own class reads
 * FragmentActivity.mFragments as a FragmentManagerImpl, which support-v4 28 no longer has, so its
 * class is left out of the build and this one hands the options menu to the added fragments
 * through getSupportFragmentManager().getFragments().
 */
package android.support.v4.app;

import android.view.View;
import android.view.Window;

import com.actionbarsherlock.ActionBarSherlock.OnCreatePanelMenuListener;
import com.actionbarsherlock.ActionBarSherlock.OnMenuItemSelectedListener;
import com.actionbarsherlock.ActionBarSherlock.OnPreparePanelListener;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public abstract class Watson extends FragmentActivity implements OnCreatePanelMenuListener, OnPreparePanelListener, OnMenuItemSelectedListener {
  private ArrayList<Fragment> mCreatedMenus;

  public interface OnCreateOptionsMenuListener {
    void onCreateOptionsMenu(Menu menu, MenuInflater inflater);
  }

  public interface OnPrepareOptionsMenuListener {
    void onPrepareOptionsMenu(Menu menu);
  }

  public interface OnOptionsItemSelectedListener {
    boolean onOptionsItemSelected(MenuItem item);
  }

  public abstract boolean onCreateOptionsMenu(Menu menu);

  public abstract boolean onPrepareOptionsMenu(Menu menu);

  public abstract boolean onOptionsItemSelected(MenuItem item);

  public abstract MenuInflater getSupportMenuInflater();

  /** The added fragments whose menu shows now. */
  private List<Fragment> menuFragments() {
    List<Fragment> result = new ArrayList<Fragment>();
    for (Fragment f : getSupportFragmentManager().getFragments()) {
      if (f != null && !f.mHidden && f.mHasMenu && f.mMenuVisible) result.add(f);
    }
    return result;
  }

  @Override
  public boolean onCreatePanelMenu(int featureId, Menu menu) {
    if (featureId != Window.FEATURE_OPTIONS_PANEL) return false;
    boolean result = onCreateOptionsMenu(menu);
    ArrayList<Fragment> newMenus = new ArrayList<Fragment>();
    for (Fragment f : menuFragments()) {
      if (f instanceof OnCreateOptionsMenuListener) {
        ((OnCreateOptionsMenuListener) f).onCreateOptionsMenu(menu, getSupportMenuInflater());
        newMenus.add(f);
      }
    }
    if (mCreatedMenus != null) {
      for (Fragment f : mCreatedMenus) {
        if (!newMenus.contains(f)) f.onDestroyOptionsMenu();
      }
    }
    mCreatedMenus = newMenus;
    return result | !newMenus.isEmpty();
  }

  @Override
  public boolean onPreparePanel(int featureId, View view, Menu menu) {
    if (featureId != Window.FEATURE_OPTIONS_PANEL) return false;
    boolean result = onPrepareOptionsMenu(menu);
    for (Fragment f : menuFragments()) {
      if (f instanceof OnPrepareOptionsMenuListener) {
        ((OnPrepareOptionsMenuListener) f).onPrepareOptionsMenu(menu);
        result = true;
      }
    }
    return result && menu.hasVisibleItems();
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    if (featureId != Window.FEATURE_OPTIONS_PANEL) return false;
    if (onOptionsItemSelected(item)) return true;
    for (Fragment f : menuFragments()) {
      if (f instanceof OnOptionsItemSelectedListener && ((OnOptionsItemSelectedListener) f).onOptionsItemSelected(item)) return true;
    }
    return false;
  }
}
