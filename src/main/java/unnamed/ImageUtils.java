/*
 * Builds new images from existing ones by working on ARGB pixel arrays: giving a cached image one
 * alpha value, resizing by drawing one-pixel strips, and rotating by sampling each destination
 * pixel from a source position. Tinting takes its image from the image cache by name, while
 * resizing and rotating take an Image directly. Rotation uses the fixed-point helpers only for the
 * angle, then steps through pixels in plain integers with eight fractional bits.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtils {
    // Sabit noktalı π / 180 (dereceden radyana çevirme çarpanı)
    private static final int degreesToRadians = FixedMath.div(205887, FixedMath.toFixed(180));
    /**
     * The value 256 in fixed point; multiplying sine and cosine by it and converting to int yields
     * them with eight fractional bits, so a cosine of 0.5 becomes 128.
     */
    private static final int unitScale = FixedMath.toFixed(256);

    private ImageUtils() {
    }

    public static Image createTintedImage(String imageName,
                                          int alpha) {
        // Every pixel of the image keeps its colour and takes the given alpha.
        final int[] buffer = new int[ImageCache.getInstance()
                .getImage(imageName).getWidth()
                * ImageCache.getInstance().getImage(imageName)
                        .getHeight()];
        ImageCache.getInstance().getImage(imageName).getRGB(buffer, 0,
                ImageCache.getInstance().getImage(imageName).getWidth(), 0, 0,
                ImageCache.getInstance().getImage(imageName).getWidth(),
                ImageCache.getInstance().getImage(imageName).getHeight());

        for (int i = 0; i < buffer.length; i++) {
            // Shift and mask bind before the OR, so only the low 8 bits of alpha count: alpha
            // 0x180 gives top byte 0x80, and RGB 0x123456 becomes 0x80123456.
            buffer[i] = (alpha << 24 & 0xFF000000 | buffer[i] & 0x00FFFFFF);
        }

        return Image.createRGBImage(buffer, ImageCache.getInstance()
                .getImage(imageName).getWidth(), ImageCache.getInstance()
                .getImage(imageName).getHeight(), true);
    }

    /**
     * Scales in two passes, first across then down, each skipped when that size already matches; a
     * pass steps a 16.16 accumulator by source/target and draws the whole source shifted under a
     * one-pixel clip, so each output column or row takes the nearest source one.
     */
    public static Image resizeImage(final Image image, final int width,
                                    final int height,
                                    final boolean scale_proportional) {

        int sw = 0;
        int sh = 0;
        int sourceImageWidth = image.getWidth();
        int sourceImageHeight = image.getHeight();

        Image sourceImg = image;
        Image buffImg = null;

        if (sourceImageWidth != width) {
            buffImg = Image.createImage(width, sourceImageHeight);
            Graphics g = buffImg.getGraphics();
            // Example: width 100 to 50 gives sw = (100 << 16) / 50 = 2 << 16; starting acc at half
            // a step centres the sample, so output column x shows source column 2x + 1.
            sw = (sourceImageWidth << 16) / width;
            int acc = sw / 2;
            for (int x = 0; x < width; x++) {
                g.setClip(x, 0, 1, sourceImageHeight);
                g.drawImage(image, x - (acc >> 16), 0,
                            Graphics.LEFT | Graphics.TOP);
                acc += sw;
            }
            sourceImg = buffImg;
        }

        if (sourceImageHeight != height) {
            buffImg = Image.createImage(width, height);
            Graphics g = buffImg.getGraphics();
            sh = (sourceImageHeight << 16) / height;
            int acc = sh / 2;
            for (int y = 0; y < height; y++) {
                g.setClip(0, y, width, 1);
                g.drawImage(sourceImg, 0, y - (acc >> 16),
                            Graphics.LEFT | Graphics.TOP);
                acc += sh;
            }
            sourceImg = buffImg;
        }

        // Sized to the target, which matches sourceImg here, since each dimension was either
        // already equal or replaced by a pass.
        final int[] source = new int[width * height];
        sourceImg.getRGB(source, 0, sourceImg.getWidth(), 0, 0, sourceImg
                .getWidth(), sourceImg.getHeight());

        for (int x = 0; x < source.length; x++) {
            if ((((source[x] & 0x00FFFFFF) >> 24) > 250)) {
                source[x] = 0x000000;
            }
        }

        final int out_width = sourceImg.getWidth();
        final int out_height = sourceImg.getHeight();
        final Image result = Image.createRGBImage(source, out_width, out_height,
                true);
        return result;
    }

    /**
     * Rotates about the centre into an image of the same size by inverse mapping: each destination
     * row starts at its source position, which then steps by cosine and minus sine per pixel.
     * Source positions outside the image are clamped to the nearest edge, so uncovered corners
     * repeat border pixels rather than turning transparent.
     */
    public static Image rotateImage(Image image, int angleDeg) {
        final int width = image.getWidth();
        final int height = image.getHeight();
        final int[] source = new int[width * height];
        image.getRGB(source, 0, width, 0, 0, width, height);
        final int[] destination = new int[width * height];

        final int radians = FixedMath.mul(FixedMath.toFixed(angleDeg), degreesToRadians);
        final int sine = FixedMath.toInt(FixedMath.mul(unitScale, FixedMath
                .sin(radians)));
        final int cosine = FixedMath.toInt(FixedMath.mul(unitScale, FixedMath
                .cos(radians)));

        int y = -(height >> 1);

        int dst = 0;

        for (int i = 0; i < height; ++i) {
            int src_x = y * sine - (width >> 1) * cosine
                    + ((width >> 1) << 8);
            int src_y = y * cosine + (width >> 1) * sine
                    + ((height >> 1) << 8);

            for (int j = 0; j < width; ++j) {
                // The arithmetic shift floors the value, so 640 gives column 2 and -1 stays -1,
                // which the clamps below move to 0.
                int ox = src_x >> 8;
                int oy = src_y >> 8;
                if (ox < 0) {
                    ox = 0;
                }
                if (oy < 0) {
                    oy = 0;
                }
                if (ox > width - 1) {
                    ox = width - 1;
                }
                if (oy > height - 1) {
                    oy = height - 1;
                }
                destination[dst++] = source[ox + oy * width];

                src_x += cosine;
                src_y -= sine;
            }
            y++;
        }

        return Image.createRGBImage(destination, width, height, true);
    }

    /**
     * Rotates the image read anew from the resource, so that repeated rotations do not build on
     * each other; null when the resource cannot be read.
     */
    public static Image rotateImageResource(String imageName, int angleDeg) {
        try {
            return rotateImage(Image.createImage(imageName), angleDeg);
        } catch (final IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
