package sytelio.playtubenew;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import sytelio.playtubenew.utility.Utility;

/**
 * Base of the app's screens: while resumed it listens to a registered Utility receiver and warns
 * when the device goes offline.
 */
public class BaseActivity extends Activity implements Utility.ConnectivityReceiverListener {

    private Utility connectivityReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        Utility.connectivityReceiverListener = this;
        connectivityReceiver = new Utility(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Utility.checkConnection(this);
        }
    }
}
