/*
 * Shows calculators as list rows, each with an image from a drawable resource id and a title taken
 * from a Calculator. Each row view keeps a ViewHolder in its tag, so a reused row is rebound
 * without new lookups.
 */
package com.ixlevia.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevia.R;
import com.ixlevia.pojo.Calculator;

import java.util.List;

/**
 * @performs Calculator Adapter to show Calculators
 */
public class CalculatorAdaptor extends ArrayAdapter<Calculator> {
    private List<Calculator> calculatorList;
    private Context context;

    public CalculatorAdaptor(Context context, int resource, List<Calculator> calculatorList) {
        super(context, resource, calculatorList);
        this.calculatorList = calculatorList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation happens only for a fresh row; a reused view brings its holder in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.results_calculators, parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.calculatorImage);
            holder.headingTextView = convertView.findViewById(R.id.calculatorHeading);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Calculator calculator = calculatorList.get(position);
        // getResId must name a drawable resource, which is loaded again on every bind.
        holder.imageView.setImageResource(calculator.getResId());
        holder.headingTextView.setText(calculator.getCalculatorTitle());
        return convertView;
    }

    /**
     * Holds the row's image and title views between binds.
     */
    static class ViewHolder {
        private ImageView imageView;
        private TextView headingTextView;
    }
}
