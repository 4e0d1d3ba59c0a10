/*
 * Narrows the return type of the inherited option methods to AppRequestOptions so that chains stay
 * typed. Each override calls the superclass method and casts the result, which must be an
 * AppRequestOptions at run time or a ClassCastException follows. The class is final and adds no
 * fields. AppRequestManager.C stores only instances of this class, creating one and calling a() on
 * it when it is handed another options type.
 */
package app.content;

import a3.h_2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import d3.j_2;

import k3.m_2;

import t3.i_2;

/**
 * Request options whose chained methods return this type.
 */
public final class AppRequestOptions extends i_2 {


    @Override
    public AppRequestOptions h(j_2 downsampleStrategy) {
        return (AppRequestOptions) super.h(downsampleStrategy);
    }

    @Override
    public AppRequestOptions i(m_2 transformation) {
        return (AppRequestOptions) super.i(transformation);
    }

    @Override
    public AppRequestOptions j(Drawable drawable) {
        return (AppRequestOptions) super.j(drawable);
    }


    @Override
    public AppRequestOptions m(a3.b_2 decodeFormat) {
        return (AppRequestOptions) super.m(decodeFormat);
    }

    @Override
    public AppRequestOptions Q() {
        return (AppRequestOptions) super.Q();
    }

    @Override
    public AppRequestOptions R(boolean doNotAnimate) {
        return (AppRequestOptions) super.R(doNotAnimate);
    }

    @Override
    public AppRequestOptions S() {
        return (AppRequestOptions) super.S();
    }

    @Override
    public AppRequestOptions T() {
        return (AppRequestOptions) super.T();
    }

    @Override
    public AppRequestOptions V() {
        return (AppRequestOptions) super.V();
    }

    @Override
    public AppRequestOptions Y(int width, int height) {
        return (AppRequestOptions) super.Y(width, height);
    }

    @Override
    public AppRequestOptions Z(w2.c_2 priority) {
        return (AppRequestOptions) super.Z(priority);
    }

    /**
     * Type parameter Y links the option's type to the value's type at compile time.
     */
    @Override
    public <Y> AppRequestOptions f0(h_2<Y> option, Y value) {
        return (AppRequestOptions) super.f0(option, value);
    }

    @Override
    public AppRequestOptions g0(a3.f_2 key) {
        return (AppRequestOptions) super.g0(key);
    }

    @Override
    public AppRequestOptions h0(float sizeMultiplier) {
        return (AppRequestOptions) super.h0(sizeMultiplier);
    }

    @Override
    public AppRequestOptions i0(boolean skipMemoryCache) {
        return (AppRequestOptions) super.i0(skipMemoryCache);
    }

    @Override
    public AppRequestOptions j0(a3.m_2<Bitmap> transformation) {
        return (AppRequestOptions) super.j0(transformation);
    }

    @Override
    public AppRequestOptions o0(boolean isTransformationRequired) {
        return (AppRequestOptions) super.o0(isTransformationRequired);
    }

    /**
     * AppRequestManager.C calls this on a new instance with options of another class and stores
     * the result, so the type of that stored value rests on this cast.
     */
    @Override
    public AppRequestOptions a(t3.a_2<?> o) {
        return (AppRequestOptions) super.a(o);
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public AppRequestOptions d() {
        return (AppRequestOptions) super.d();
    }

    /**
     * The cast needs super.clone to return an object of this final class, which a copy made by
     * Object.clone would be.
     */
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions g(Class<?> resourceClass) {
        return (AppRequestOptions) super.g(resourceClass);
    }
}
