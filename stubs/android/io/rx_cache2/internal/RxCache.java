/* Stand-in for RxCache (io.rx_cache2), which no reachable registry serves: the members this app calls. */
package io.rx_cache2.internal;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.DynamicKeyGroup;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.EvictProvider;
import io.rx_cache2.LifeCache;
import io.rx_cache2.ProviderKey;
import io.rx_cache2.Reply;
import io.rx_cache2.Source;
import io.victoralbertos.jolyglot.JolyglotGenerics;

/**
 * Makes providers from an interface. Each provider method takes the loader (an Observable) and optionally a
 * DynamicKey or DynamicKeyGroup and an EvictProvider. Its records live in memory and on disk (JSON) until
 * their @LifeCache runs out; a valid record answers without the loader, otherwise the loader's data is kept
 * and returned. EvictProvider(true) drops all the provider's records first, EvictDynamicKey(true) those of
 * the key. A provider returns Observable<Reply<T>> (data and source) or Observable<T>.
 */
public final class RxCache {
    private final File dir;
    private final JolyglotGenerics jolyglot;
    private final Map<String, Record> memory = new ConcurrentHashMap<>();

    private static final class Record {
        final Object data;
        final long expires;

        Record(Object data, long expires) {
            this.data = data;
            this.expires = expires;
        }
    }

    public static final class Builder {
        /**
         * Only the persistence step of the RxCache builder is here, whereas the library's builder
         * also offers options such as serving expired records when the loader fails; without that
         * option, this stub drops every expired record it finds, in memory or on disk, and calls
         * the loader instead.
         */
        public RxCache persistence(File cacheDirectory, JolyglotGenerics jolyglot) {
            return new RxCache(cacheDirectory, jolyglot);
        }
    }

    private RxCache(File dir, JolyglotGenerics jolyglot) {
        this.dir = dir;
        this.jolyglot = jolyglot;
        dir.mkdirs();
    }

    @SuppressWarnings("unchecked")
    public <T> T using(Class<T> providers) {
        return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[]{providers},
                (proxy, method, args) -> method.getDeclaringClass() == Object.class
                        ? method.invoke(this, args) : provide(method, args));
    }

    private Observable<Object> provide(Method method, Object[] args) {
        ProviderKey providerKey = method.getAnnotation(ProviderKey.class);
        String provider = encode(providerKey != null ? providerKey.value() : method.getName());
        String key = "", group = "";
        EvictProvider evict = null;
        Observable<?> loader = null;
        for (Object arg : args) {
            if (arg instanceof Observable) loader = (Observable<?>) arg;
            else if (arg instanceof DynamicKeyGroup) {
                key = encode(String.valueOf(((DynamicKeyGroup) arg).getDynamicKey()));
                group = encode(String.valueOf(((DynamicKeyGroup) arg).getGroup()));
            } else if (arg instanceof DynamicKey) key = encode(String.valueOf(((DynamicKey) arg).getDynamicKey()));
            else if (arg instanceof EvictProvider) evict = (EvictProvider) arg;
        }
        if (evict instanceof EvictDynamicKey && key.isEmpty()) {
            throw new IllegalArgumentException(method.getName() + ": EvictDynamicKey was given without a DynamicKey");
        }
        LifeCache life = method.getAnnotation(LifeCache.class);
        long lifetime = life == null ? Long.MAX_VALUE : life.timeUnit().toMillis(life.duration());
        Type returned = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        boolean reply = returned instanceof ParameterizedType && ((ParameterizedType) returned).getRawType() == Reply.class;
        Type dataType = reply ? ((ParameterizedType) returned).getActualTypeArguments()[0] : returned;

        String recordKey = provider + "$" + key + "$" + group;
        final Observable<?> source = loader;
        final EvictProvider eviction = evict;
        final String evictPrefix = eviction instanceof EvictDynamicKey ? provider + "$" + key + "$" : provider + "$";
        return Observable.defer(() -> {
            if (eviction != null && eviction.evict()) evict(evictPrefix);
            Reply<Object> cached = read(recordKey, dataType);
            if (cached != null) return Observable.just(reply ? cached : cached.getData());
            if (source == null) return Observable.error(new IllegalArgumentException(method.getName() + ": no loader given"));
            return source.switchIfEmpty(Observable.error(new RuntimeException(
                    "The Loader provided did not return any data and there is not data to load from the Cache " + method.getName())))
                    .map(data -> {
                        write(recordKey, data, System.currentTimeMillis() + lifetime);
                        return reply ? new Reply<Object>(data, Source.CLOUD) : data;
                    });
        });
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply<Object> read(String recordKey, Type dataType) {
        long now = System.currentTimeMillis();
        Record record = memory.get(recordKey);
        if (record != null) {
            if (record.expires > now) return new Reply<>(record.data, Source.MEMORY);
            memory.remove(recordKey);
        }
        File file = new File(dir, recordKey);
        if (!file.exists()) return null;
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            int newline = text.indexOf('\n');
            long expires = Long.parseLong(text.substring(0, newline));
            if (expires <= now) {
                file.delete();
                return null;
            }
            Object data = jolyglot.fromJson(text.substring(newline + 1), dataType);
            memory.put(recordKey, new Record(data, expires));
            return new Reply<>(data, Source.PERSISTENCE);
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        }
    }

    private void write(String recordKey, Object data, long expires) {
        memory.put(recordKey, new Record(data, expires));
        try {
            Files.write(new File(dir, recordKey).toPath(),
                    (expires + "\n" + jolyglot.toJson(data)).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the memory record still answers
        }
    }

    private void evict(String prefix) {
        for (Iterator<String> it = memory.keySet().iterator(); it.hasNext(); ) {
            if (it.next().startsWith(prefix)) it.remove();
        }
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.getName().startsWith(prefix)) file.delete();
        }
    }
}
