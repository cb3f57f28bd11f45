package chart;

/**
 * Base of the chart host interfaces: a view that shows chart data.
 */
public interface DeviceSelectContract {
}
