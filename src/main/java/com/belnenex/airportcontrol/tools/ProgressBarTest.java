package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.MathUtils;

/**
 * Draws a circular progress indicator with an ImmediateModeRenderer20.
 */
public class ProgressBarTest {
    /**
     * Ring progress demo: the amount runs between 0 and 1 and back.
     */
    SpriteBatch batch; //The sprite batching class, for drawing 2D graphics

    OrthographicCamera cam;

    // a simple texture maps the outer ring to 'percentage' of circle, from 0 to 1.
    Texture lookup;

    float percent;

    ImmediateModeRenderer renderer;

    // this value represents the accumulator of delta
    float progressAmount = 0f;

    // direction and speed of the progress change
    float speed = 1f;

    /**
     * lookup must be assigned before create, since its filter is set here.
     */
    public void create() {
        // Create an orthographic camera to draw our 'world'
        cam = new OrthographicCamera();

        // Create a sprite batch to draw text
        batch = new SpriteBatch();

        // Change our texture from Nearest filtering to Linear
        lookup.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // One texture-coordinate set, for the lookup texture.
        renderer = new ImmediateModeRenderer20(false, true, 1);
    }

    public void resize(int width, int height) {
        cam.setToOrtho(false);

        // render the batch scaled
        batch.setProjectionMatrix(cam.combined);
    }

    public void render() {
        GL20 gl = Gdx.gl;

        // clear the screen
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // increase progress amount by delta
        progressAmount += speed * 0.75f * Gdx.graphics.getDeltaTime();

        // when we are at the edges of our amount,
        // invert direction
        if (progressAmount > 1.0f) {
            progressAmount = 1.0f;
            // Clamps at the end and reverses direction, so the bar fills and empties in turn.
            speed *= -1f;
        } else if (progressAmount < 0f) {
            progressAmount = 0f;
            speed *= -1f;
        }

        // draw background for progress bar
        progress(250, 50, 25, 12, 1f, Color.GRAY, lookup);

        // draw progress bar to screen
        progress(250, 50, 25, 12, progressAmount, Color.WHITE, lookup);
    }

    /**
     * Creates a new progress indicator at the given location with given radius and size.
     *
     * @param x            the x center
     * @param y            the y center
     * @param radius       the radius
     * @param thickness    the ring / radial thickness
     * @param amount       the amount of progress,  0...1
     * @param tint         the tint / color of the progress ring
     * @param angularLookupTexture the circular lookup texture, to create a nice edge at the joint
     */
    public void progress(float x, float y, float radius, float thickness, float amount, Color tint, Texture angularLookupTexture) {
        //convert the amount (0...1) to an angle
        float angle = amount * 360f;

        //bind the cap texture, which is used for
        //smoothing the antialiasing of the arcs.
        angularLookupTexture.bind();

        //begin shape drawing using ImmediateModeRenderer
        //we use TriangleStrip to put all our triangles into one
        //single VertexBufferObject
        renderer.begin(cam.combined, GL20.GL_TRIANGLE_STRIP);
        // Blending lets the texture alpha soften the ring edges.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        //estimate how many triangles we need for a pretty circle
        int segments = (int) (Math.cbrt(radius) * 12);

        // Angles start at 90, the top, so the arc runs counterclockwise from twelve o'clock.
        final float last = angle + 90f;

        final float halfThickness = thickness / 2;

        //target angle we need to reach
        final float targetAngleReach = 360f / segments;

        //go from the top to the full angle, incrementing by target angle reach
        for (float a = 90f; a < last + targetAngleReach; a += targetAngleReach) {

            float ucoord;
            // Texture u is 0 at the start cap, 1 at the end cap and 0.5 in between, so only the
            // caps use the faded edges.
            if (a == 90) {
                ucoord = 0f;
            } else if (a >= last) {
                ucoord = 1f;
            } else {
                ucoord = 0.5f;
            }

            //get current circular position
            final float xx = MathUtils.cosDeg(a);
            final float yy = MathUtils.sinDeg(a);

            //draw outer edge
            renderer.color(tint.r, tint.g, tint.b, tint.a);
            renderer.texCoord(ucoord, 1f);
            // The ring spans radius plus and minus half the thickness.
            float outerRadius = radius + halfThickness;
            renderer.vertex(x + xx * outerRadius, y + outerRadius * yy, 0f);

            //draw inner edge
            renderer.color(tint.r, tint.g, tint.b, tint.a);
            renderer.texCoord(ucoord, 0f);
            float innerRadius = -halfThickness + radius;
            renderer.vertex(x + xx * innerRadius, y + yy * innerRadius, 0f);
        }

        renderer.end();
    }

    public void dispose() {
        batch.dispose();
        renderer.dispose();
    }
}
