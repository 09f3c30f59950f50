// Replacement for GlideToVectorYou, which no registry here serves (see README): hands on to Glide,
// with androidsvg decoding SVG into a PictureDrawable.
package com.github.twocoffeesoneteam.glidetovectoryou;

import android.content.Context;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class GlideToVectorYou {
    private static boolean registered;
    private Context context;

    public static GlideToVectorYou init() {
        return new GlideToVectorYou();
    }

    public GlideToVectorYou with(Context context) {
        this.context = context;
        synchronized (GlideToVectorYou.class) {
            if (!registered) {
                Glide.get(context).getRegistry()
                        .append(InputStream.class, SVG.class, new SvgDecoder())
                        .register(SVG.class, PictureDrawable.class, new SvgTranscoder());
                registered = true;
            }
        }
        return this;
    }

    public RequestBuilder<PictureDrawable> getRequestBuilder() {
        return Glide.with(context).as(PictureDrawable.class);
    }

    static class SvgDecoder implements ResourceDecoder<InputStream, SVG> {
        @Override
        public boolean handles(@NonNull InputStream source, @NonNull Options options) {
            return true;
        }

        @Override
        public Resource<SVG> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
            try {
                return new SimpleResource<>(SVG.getFromInputStream(source));
            } catch (SVGParseException e) {
                throw new IOException("not an SVG image", e);
            }
        }
    }

    static class SvgTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {
        @Override
        public Resource<PictureDrawable> transcode(@NonNull Resource<SVG> svg, @NonNull Options options) {
            Picture picture = svg.get().renderToPicture();
            return new SimpleResource<>(new PictureDrawable(picture));
        }
    }
}
