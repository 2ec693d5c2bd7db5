// Stand-in for LRecyclerView's OnRefreshListener (com.github.jdsjlzx; not served by any registry): told when the user pulls the list down to refresh it.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {

    void onRefresh();
}
