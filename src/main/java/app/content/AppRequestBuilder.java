/*
 * Narrows the return type of Glide's RequestBuilder chain methods to AppRequestBuilder, so a
 * caller can keep chaining without casting. Each override calls the same method on the superclass
 * and casts the result, and the cast succeeds only when that result is an AppRequestBuilder at run
 * time; otherwise it throws ClassCastException. The constructor is package-private, and
 * AppRequestManager.as creates instances by passing itself as the request manager. The class keeps
 * no state of its own, so every setting lives in the superclass.
 */
package app.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

import d3.j_2;

import k3.m_2;

import t3.h_2;

/**
 * Request builder whose chained methods return this type.
 *
 * @param <TranscodeType> The type of resource that will be delivered.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {


    /**
     * Package-private, so code outside app.content cannot construct one directly; the arguments go
     * unchanged to RequestBuilder.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> p0(h_2<TranscodeType> requestListener) {
        // Casts to the raw AppRequestBuilder type, unlike the other overrides. Returning that as
        // the parameterized type is an unchecked conversion, and at run time both kinds of cast
        // check only the class.
        return (AppRequestBuilder) super.p0(requestListener);
    }


    /**
     * The wildcard accepts options of any t3.a_2 subtype, which includes AppRequestOptions, since
     * AppRequestManager passes an i_2 to AppRequestOptions.a with this same parameter type.
     */
    @Override
    public AppRequestBuilder<TranscodeType> a(t3.a_2<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> c() {
        return (AppRequestBuilder<TranscodeType>) super.c();
    }

    @Override
    public AppRequestBuilder<TranscodeType> e() {
        return (AppRequestBuilder<TranscodeType>) super.e();
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // The cast needs the superclass clone to return an object of this runtime class, as a copy
        // made by Object.clone would.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> g(Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.g(resourceClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> h(j_2 strategy) {
        return (AppRequestBuilder<TranscodeType>) super.h(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> i(m_2 downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.i(downsampleStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> j(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.j(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> l() {
        return (AppRequestBuilder<TranscodeType>) super.l();
    }

    /**
     * The three load overloads and F0 differ only in the model's static type; overriding every one
     * keeps the narrowed return type whichever one a caller picks.
     */
    @Override
    public AppRequestBuilder<TranscodeType> load(Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> F0(Object model) {
        return (AppRequestBuilder<TranscodeType>) super.F0(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(String string) {
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public AppRequestBuilder<TranscodeType> Q() {
        return (AppRequestBuilder<TranscodeType>) super.Q();
    }

    @Override
    public AppRequestBuilder<TranscodeType> R(boolean doNotAnimate) {
        return (AppRequestBuilder<TranscodeType>) super.R(doNotAnimate);
    }

    @Override
    public AppRequestBuilder<TranscodeType> S() {
        return (AppRequestBuilder<TranscodeType>) super.S();
    }

    @Override
    public AppRequestBuilder<TranscodeType> T() {
        return (AppRequestBuilder<TranscodeType>) super.T();
    }

    @Override
    public AppRequestBuilder<TranscodeType> V() {
        return (AppRequestBuilder<TranscodeType>) super.V();
    }

    @Override
    public AppRequestBuilder<TranscodeType> Y(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.Y(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> Z(w2.c_2 priority) {
        return (AppRequestBuilder<TranscodeType>) super.Z(priority);
    }

    /**
     * The method's own type parameter Y ties the option to its value, so pairing an
     * a3.h_2<Integer> with a String does not compile.
     */
    @Override
    public <Y> AppRequestBuilder<TranscodeType> f0(a3.h_2<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>) super.f0(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> g0(a3.f_2 key) {
        return (AppRequestBuilder<TranscodeType>) super.g0(key);
    }

    @Override
    public AppRequestBuilder<TranscodeType> h0(float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.h0(sizeMultiplier);
    }

    @Override
    public AppRequestBuilder<TranscodeType> i0(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>) super.i0(skipMemoryCache);
    }

    @Override
    public AppRequestBuilder<TranscodeType> j0(a3.m_2<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.j0(transformation);
    }

    /**
     * Called with no transformations, the varargs parameter is an empty array rather than null,
     * and that array is handed on to super.n0.
     */
    @Override
    public AppRequestBuilder<TranscodeType> n0(a3.m_2<Bitmap>... transformations) {
        return (AppRequestBuilder<TranscodeType>) super.n0(transformations);
    }

    /**
     * The ? super bound accepts transition options declared for TranscodeType or for any supertype
     * of it.
     */
    @Override
    public AppRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (AppRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> o0(boolean isTransformationRequired) {
        return (AppRequestBuilder<TranscodeType>) super.o0(isTransformationRequired);
    }
}
