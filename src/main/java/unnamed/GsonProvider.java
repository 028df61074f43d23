package unnamed;

import java.util.concurrent.TimeUnit;

public class GsonProvider {

    /**
     * Built on the first getGson call and reused while this field is non-null.
     */
    public static xm1 gson;

    public static xm1 getGson() {
        if (gson == null) {
            gson = createGsonBuilder().b();
        }
        return gson;
    }

    public static ym1 createGsonBuilder() {
        ym1 builder = new ym1();
        builder.c(new ww1.m());
        builder.d(vm1.LOWER_CASE_WITH_UNDERSCORES);
        return builder;
    }

    public static hz1.a createClientBuilder(hz1 config) {
        hz1.a builder = new hz1.a();
        // A value below zero leaves that setting at the builder's default. Set values are in
        // seconds.
        if (config.d() > -1) {
            builder.b(config.d(), TimeUnit.SECONDS);
        }
        if (config.e() > -1) {
            builder.c(config.e(), TimeUnit.SECONDS);
        }
        if (config.f() > -1) {
            builder.d(config.f(), TimeUnit.SECONDS);
        }
        if (config.h()) {
            builder.e();
        }
        if (config.i()) {
            builder.f();
        }
        if (config.j()) {
            builder.g();
        }
        if (config.k()) {
            builder.h();
        }
        return builder;
    }
}
