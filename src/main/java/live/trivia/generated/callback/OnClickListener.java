/*
 * Adapts View clicks to one shared Listener and passes along the fixed index given at
 * construction, so a single listener can tell several views apart.
 */
package live.trivia.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener {
    final Listener mListener;
    final int mIndex;

    public OnClickListener(Listener listener, int index) {
        mListener = listener;
        mIndex = index;
    }

    @Override
    public void onClick(View view) {
        mListener.onItemClick(mIndex, view);
    }

    public interface Listener {
        void onItemClick(int index, View view);
    }
}
