/*
 * Cache key made of a name, an index and a count, where a negative index on either side matches
 * any index. hashCode leaves the index out, so keys that equals treats as equal share a hash.
 */
package unnamed;

import android.text.TextUtils;

class CacheKey implements KeyType {

    private String name;
    private int index;
    private int count;

    CacheKey(String name, int index, int count) {
        this.name = name;
        this.index = index;
        this.count = count;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheKey)) {
            return false;
        }
        CacheKey key = (CacheKey) obj;
        // For example ("a", -1, 2) equals ("a", 5, 2), but ("a", 3, 2) does not equal ("a", 5, 2).
        if (index >= 0 && key.index >= 0) {
            return TextUtils.equals(name, key.name) && index == key.index && count == key.count;
        } else {
            return TextUtils.equals(name, key.name) && count == key.count;
        }
    }

    /**
     * @return a hash code value for this object
     */
    @Override
    public int hashCode() {
        // The index must stay out of the hash because equals can ignore it.
        return HashUtils.hash(name, count);
    }
}
