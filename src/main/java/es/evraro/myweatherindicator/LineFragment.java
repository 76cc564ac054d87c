/*
 * Builds a chart screen from two fixed sine curves: the full curve and one at half amplitude, both
 * in the same color and line width. Value label adapters are placed on the left and bottom axes.
 */
package es.evraro.myweatherindicator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fima.chartview.ChartView;
import com.fima.chartview.LinearSeries;

public class LineFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chart, container, false);

        ChartView chartView = (ChartView)v.findViewById(R.id.chartView);

        LinearSeries series = new LinearSeries();
        series.setLineColor(0xFF0099CC);
        series.setLineWidth(4);
        // Stepping 0.1 from 0 while i ≤ 2π (about 6.283) yields 63 points, i = 0 to 6.2, so the
        // curve stops just short of a full period.
        for (double i = 0; i <= 2 * Math.PI; i += 0.1) {
            series.addPoint(new LinearSeries.LinearPoint(i, Math.sin(i)));
        }
        chartView.addSeries(series);

        LinearSeries series2 = new LinearSeries();
        series2.setLineColor(0xFF0099CC);
        series2.setLineWidth(4);
        for (double i = 0; i <= 2 * Math.PI; i += 0.1) {
            series2.addPoint(new LinearSeries.LinearPoint(i, 0.5 * Math.sin(i)));
        }
        chartView.addSeries(series2);

        chartView.setLeftLabelAdapter(new ValueLabelAdapter(getActivity(), ValueLabelAdapter.LabelOrientation.VERTICAL));
        chartView.setBottomLabelAdapter(new ValueLabelAdapter(getActivity(), ValueLabelAdapter.LabelOrientation.HORIZONTAL));

        return v;
    }
}
