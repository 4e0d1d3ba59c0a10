/*
 * Extends Glide's RequestManager so that the builders it hands out are AppRequestBuilder and the
 * options it stores are AppRequestOptions. The as override creates builders directly, while the
 * other builder methods call the superclass and cast, which works only if the superclass builds
 * through as. C converts options of any other class before storing them.
 */
package app.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

import lifecycle.l_2;
import lifecycle.q_2;

import t3.i_2;

/**
 * Request manager that hands out {@link AppRequestBuilder} instances and
 * always stores its options as {@link AppRequestOptions}.
 */
public class AppRequestManager extends RequestManager {


    @Override
    protected void C(i_2 newOptions) {
        // An AppRequestOptions is stored as given. Any other i_2 is passed to a() on a fresh
        // AppRequestOptions, and that result is stored instead, so options set from outside still
        // end up in the narrowed class.
        if (newOptions instanceof AppRequestOptions) {
            super.C(newOptions);
        } else {
            super.C(new AppRequestOptions().a(newOptions));
        }
    }

    public AppRequestManager(Glide glide, l_2 lifecycle, q_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public AppRequestBuilder<Bitmap> e() {
        return (AppRequestBuilder<Bitmap>) super.e();
    }

    @Override
    public AppRequestBuilder<Drawable> h() {
        return (AppRequestBuilder<Drawable>) super.h();
    }

    @Override
    public AppRequestBuilder<File> l() {
        return (AppRequestBuilder<File>) super.l();
    }

    @Override
    public AppRequestBuilder<o3.c_2> n() {
        return (AppRequestBuilder<o3.c_2>) super.n();
    }

    @Override
    public AppRequestBuilder<File> q() {
        return (AppRequestBuilder<File>) super.q();
    }

    @Override
    public AppRequestBuilder<Drawable> load(Uri model) {
        return (AppRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Integer model) {
        return (AppRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public AppRequestBuilder<Drawable> w(Object model) {
        return (AppRequestBuilder<Drawable>) super.w(model);
    }

    @Override
    public AppRequestBuilder<Drawable> load(String model) {
        return (AppRequestBuilder<Drawable>) super.load(model);
    }
}
