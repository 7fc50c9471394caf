// Stand-in for android.support.v7.widget.DefaultItemAnimator (recyclerview-v7; see RecyclerView
// here for why the real library is not used). The stand-in RecyclerView animates nothing, so this
// only names the animator the code asks for.
package android.support.v7.widget;

public class DefaultItemAnimator {
}
