// Stand-in for the Socialize SDK's ActionBarOptions: holds whether the content gets wrapped in a
// ScrollView under the action bar.
package com.socialize.ui.actionbar;

public class ActionBarOptions {
    private boolean addScrollView = true;

    public void setAddScrollView(boolean addScrollView) {
        this.addScrollView = addScrollView;
    }

    public boolean isAddScrollView() {
        return addScrollView;
    }
}
