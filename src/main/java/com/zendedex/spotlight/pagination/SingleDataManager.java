/*
 * Supplies one page of items as a Single, given the offset and page size.
 */
package com.zendedex.spotlight.pagination;

import io.reactivex.Single;

import java.util.List;

public interface SingleDataManager<E> {
    Single<List<E>> getData(int offset, int limit);
}
