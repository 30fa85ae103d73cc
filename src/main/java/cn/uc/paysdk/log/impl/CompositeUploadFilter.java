/*
 * Holds an ordered list of sub-filters for And/Or combinations. of() appends a filter and returns
 * this, so calls chain, for example new OrUploadFilter().of(a).of(b).
 */
package cn.uc.paysdk.log.impl;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeUploadFilter implements UploadFilter {

    protected ArrayList<UploadFilter> mFilters = new ArrayList<UploadFilter>();

    public CompositeUploadFilter of(UploadFilter filter) {
        mFilters.add(filter);
        return this;
    }

    /**
     * Returns the live list, so changes made through it change what the filter checks.
     */
    public List<UploadFilter> getSubFilters() {
        return mFilters;
    }

}
