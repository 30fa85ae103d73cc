/*
 * Passes a path only when every sub-filter passes it, and stops at the first rejection; with no
 * sub-filters it returns true.
 */
package cn.uc.paysdk.log.impl;

public class AndUploadFilter extends CompositeUploadFilter {
    @Override
    public boolean filter(String path) {
        for(UploadFilter filter : mFilters) {
            if(!filter.filter(path)) {
                return false;
            }
        }
        return true;
    }
}
