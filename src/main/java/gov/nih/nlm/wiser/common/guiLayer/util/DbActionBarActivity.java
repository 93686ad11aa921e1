/*
 * Base activity that prepares DatabaseHelper once super.onCreate returns and offers two fragment
 * helpers. addFragment and replaceFragment each begin a transaction on the support fragment
 * manager and pass it to commit, which adds it to the back stack only when asked.
 */
package gov.nih.nlm.wiser.common.guiLayer.util;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper;

/**
 * An action-bar activity that reads the database: the database helper is ready from onCreate on,
 * also when the screen is the first one a process shows.
 */
public class DbActionBarActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fragments restored during super.onCreate have already run their onCreate by this point,
        // which is why those fragments prepare the database themselves.
        DatabaseHelper.prepareForUse(this);
    }

    public void addFragment(Fragment fragment, int containerViewId, boolean addToBackStack)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(containerViewId, fragment);
        commit(transaction, addToBackStack);
    }

    public void replaceFragment(Fragment fragment, int containerViewId, boolean addToBackStack)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment);
        commit(transaction, addToBackStack);
    }

    /**
     * addToBackStack(null) records an unnamed entry, so Back reverses this transaction. commit()
     * throws IllegalStateException if it is called after the activity has saved its state.
     */
    private static void commit(FragmentTransaction transaction, boolean addToBackStack)
    {
        if (addToBackStack)
        {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
