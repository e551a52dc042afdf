// Stand-in for the NoHttp 1.1.x library (com.yanzhenjie.nohttp.cache): the cache store type.
package com.yanzhenjie.nohttp.cache;

public interface CacheStore<T> {

    T get(String key);

    void replace(String key, T entity);

    void clear();
}
