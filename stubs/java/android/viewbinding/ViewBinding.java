// Stand-in for the view binding interface (not served): ViewDataBinding implements it.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {

    View getRoot();

}
