package com.galvotra.fisheye.program;

/**
 * YUV program for the ball (sphere) skeleton: same shaders, handles and textures as YuvProgram.
 */
public class BallYuvProgram extends YuvProgram {
}
