// Stand-in for androidx.credentials play-services-auth (HiddenActivity), which the registry does not serve.
// It signs nobody in: started, it ends at once with RESULT_CANCELED.
package androidx.credentials.playservices;

import android.app.Activity;
import android.os.Bundle;

public class HiddenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
