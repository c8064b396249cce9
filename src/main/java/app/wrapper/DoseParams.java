/*
 * Built from a UV index and a flag for low clouds.
 */
package app.wrapper;

public class DoseParams {

    public DoseParams(double uvIndex,boolean lowClouds){

    }
}
