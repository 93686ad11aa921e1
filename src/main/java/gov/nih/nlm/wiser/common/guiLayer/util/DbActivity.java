package gov.nih.nlm.wiser.common.guiLayer.util;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper;

/**
 * An activity that reads the database, with the helper ready from onCreate on.
 */
public class DbActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DatabaseHelper.prepareForUse(this);
    }
}
