/*
 * Smooths video luma on the GPU with a local mean-variance filter and leaves chroma unchanged. The
 * vertex shader precomputes nine sample coordinates on a 3x3 grid spaced by singleStepOffset. The
 * fragment shader averages their luma, measures its variance and blends each pixel toward the
 * mean, more strongly where the neighbourhood is flat. onOutputSizeChanged supplies the grid
 * spacing and bindParams supplies the strength, and both go to the shaders as uniforms.
 * onInitialized looks up the uniform locations and re-sends an offset that arrived before the
 * program existed.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;

public class MeanVarSmoothFilter extends BaseFilter {

    private int paramLocation;
    /**
     * Default smoothing strength; the constructor argument replaces it, and so does the filter
     * chain's value in bindParams whenever a context is present.
     */
    private float strength = 5.0f;

    /**
     * Distance between neighbouring samples in pixels; onOutputSizeChanged divides it by the
     * output size to get texture-coordinate units.
     */
    private float stepSize = 5.0f;
    /**
     * Stays -1 until onInitialized queries the linked program, so an offset set earlier is only
     * kept in stepOffset.
     */
    private int stepOffsetLocation = -1;
    /**
     * Last offset sent, kept so onInitialized can apply it again; null until the output size is
     * first known.
     */
    private float[] stepOffset;

    public MeanVarSmoothFilter(float strength) {
        super();
        Logger.info("MediaPlayerMgr[MeanVarSmoothFilter.java]", "Set initial param:" + strength);
        // With no context, bindParams keeps sending the constructor's strength instead of reading
        // one from a filter chain.
        context = null;
        this.strength = strength;
        // Grid index 4 is the centre pixel itself, so the mean and variance include the pixel
        // being filtered.
        String innerVertexSharder =
        "attribute vec4 position;\n" +
        "attribute vec4 inputTextureCoordinate;\n" +

        "precision highp float;\n" +
        "const int RADIUS = 9;\n" +
        "uniform vec2 singleStepOffset;\n" +
        "varying vec2 textureCoordinate;\n" +
        "varying vec2 adjCoord[RADIUS];\n" +
        "void main()\n" +
        "{\n" +
                "\tgl_Position = position;\n" +
                "\ttextureCoordinate = inputTextureCoordinate.xy;\n" +
                "\tadjCoord[0]=vec2(-1.0,-1.0)*singleStepOffset+textureCoordinate;\n" +
                "\tadjCoord[1]=vec2(0.0,-1.0)*singleStepOffset+textureCoordinate;\n" +
                "\tadjCoord[2]=vec2(1.0,-1.0)*singleStepOffset+textureCoordinate;\n" +

                "\tadjCoord[3]=vec2(-1.0,0.0)*singleStepOffset+textureCoordinate;\n" +
                "\tadjCoord[4]=vec2(0.0,0.0)*singleStepOffset+textureCoordinate;\n" +
                "\tadjCoord[5]=vec2(1.0,0.0)*singleStepOffset+textureCoordinate;\n" +

                "\tadjCoord[6]=vec2(-1.0,1.0)*singleStepOffset+textureCoordinate;\n" +
                "\tadjCoord[7]=vec2(0.0,1.0)*singleStepOffset+textureCoordinate;\n" +
                "\tadjCoord[8]=vec2(1.0,1.0)*singleStepOffset+textureCoordinate;\n" +

                "}";

        // k = variance / (variance + 10 + param * param * 5): a flat area (variance 0) gives k = 0
        // and the pixel becomes the mean; with param 5 the denominator adds 135, so a variance of
        // 135 gives k = 0.5, an even blend. Only Y is filtered, and Cb and Cr are converted back
        // as they were.
        String innerversionFragmentShader=  "precision lowp float;\n"+
                "uniform sampler2D inputImageTexture;\n"+
                "varying vec2 textureCoordinate;\n"+
                "const int RADIUS = 9;\n"+
                "varying vec2 adjCoord[RADIUS];\n"+

                "uniform float param;\n"+
                "float get_y(vec4 textureColor){\n"+
                "\tfloat r=textureColor.r*255.0;\n"+
                "\tfloat g=textureColor.g*255.0;\n"+
                "\tfloat b=textureColor.b*255.0;\n"+
                "    float y=(0.299*r+0.587*g+0.114*b);\n"+
                "    return y;\n"+
                "}\n"+
                " void main()\n"+
                " {\n"+
                "\tlowp vec4 textureColor=texture2D(inputImageTexture,textureCoordinate);\n"+

                "\t//convert to YCbCr\n"+
                "\tfloat r=textureColor.r*255.0;\n"+
                "\tfloat g=textureColor.g*255.0;\n"+
                "\tfloat b=textureColor.b*255.0;\n"+
                "    float y=(0.299*r+0.587*g+0.114*b);\n"+
                "    float cb=(-0.168935*r-0.331665*g+0.50059*b)+128.0;\n"+
                "    float cr=(0.499813*r-0.418531*g-0.081282*b)+128.0;\n"+

                "    //remove additive noise of Y component 均方差磨皮\n"+
                "    //this algo requires sharpening later, better do it only in Y\n"+
                "     float mean=0.0;\n"+
                "     for(int i=0;i<RADIUS;i++){\n"+
                "     \tmean+=get_y(texture2D(inputImageTexture,adjCoord[i]));\n"+
                "     }\n"+
                "     mean=mean/float(RADIUS);\n"+

                "     float variation=0.0;\n"+
                "     for(int i=0;i<RADIUS;i++){\n"+
                "     \tvariation+=pow(get_y(texture2D(inputImageTexture,adjCoord[i]))-mean,2.0);\n"+
                "     }\n"+
                "     variation=variation/float(RADIUS);\n"+

                "     float k=variation/(variation+10.0+param*param*5.0);\n"+
                "     y=(1.0-k)*mean+k*y;\n"+
                "\n"+

                "     //convert back to RGB\n"+
                "     cb=cb-128.0;\n"+
                "     cr=cr-128.0;\n"+
                "     r=(y*1.0+cb*0.0+cr*1.402525)/255.0;\n"+
                "     g=(y*1.0-cb*0.343730-cr*0.714401)/255.0;\n"+
                "     b=(y*1.0+cb*1.769905+cr*0.000013)/255.0;\n"+
                "\t //whiten\n"+
                "\t float beta=3.0;\n"+
                "\t highp vec4 white=log(vec4(r,g,b,1.0)*(beta-1.0)+1.0)/log(beta);\n"+
                "     gl_FragColor=vec4(r,g,b,1.0);//white;\n"+
                " }";

        setShaders(innerVertexSharder, innerversionFragmentShader);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // With the default step of 5 and a 1280-pixel-wide output the horizontal offset is 5 /
        // 1280 = 0.00390625, so samples sit 5 pixels apart.
        setTexelSize(stepSize / width, stepSize / height);
    }

    /**
     * The offset is stored before it is sent, so it is still there for onInitialized if the
     * program is not linked yet.
     */
    public void setTexelSize(final float texelWidth, final float texelHeight) {
        stepOffset = new float[]{texelWidth, texelHeight};
        setFloatVec2(stepOffsetLocation, stepOffset);
    }

    @Override
    protected void bindParams() {
        if (context != null) {
            // Read on every draw, so a strength change in the filter chain takes effect on the
            // next frame.
            strength = context.getFilterChain().getSmoothStrength();
        }

        setFloat(paramLocation, strength);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        paramLocation = GLES20.glGetUniformLocation(getProgram(), "param");
        stepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        // Covers the case where onOutputSizeChanged ran before initialization and sent the offset
        // while the location was still -1.
        if (stepOffset != null) {
            setFloatVec2(stepOffsetLocation, stepOffset);
        }
    }
}
