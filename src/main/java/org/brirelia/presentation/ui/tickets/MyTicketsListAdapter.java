/*
 * Shows a list of train tickets, one row per ticket, with owner name, price, seat, train and
 * route, depart and arrive times and dates, and a QR code image. getView reuses or inflates a row
 * through inflateView, which stores a ViewHolder as the row's tag, and initView then fills that
 * holder from the ticket at the position. A QRCodeGenerator kept as the image view's tag produces
 * each QR image, so a recycled row can cancel the work started for its previous ticket. All rows
 * share one owner name, which changes only through setOwnerName.
 */
package org.brirelia.presentation.ui.tickets;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jwetherell.quick_response_code.qrcode.QRCodeGenerator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.transport.api.entities.TrainTicket;

public class MyTicketsListAdapter extends BaseAdapter {


    private LayoutInflater layoutInflater;
    private List<TrainTicket> items;
    private Context mContext;

    /**
     * QR image size in pixels; each constructor calls calculateSmallerDimension and overwrites
     * this starting value before any row is bound.
     */
    int smallerDimension = Integer.MIN_VALUE;
    /**
     * Starts empty, so rows show no owner until setOwnerName receives non-empty text.
     */
    private String ownerName="";


    public MyTicketsListAdapter(Context context) {

        this.mContext = context;
        // mContext must be assigned first, because calculateSmallerDimension reads the window
        // service through it.
        calculateSmallerDimension();
        this.items = new ArrayList<TrainTicket>();

        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    public MyTicketsListAdapter(Context context, List<TrainTicket> ticketsList) {

        this.mContext = context;
        calculateSmallerDimension();
        // The given list is held as is, not copied, so updateCollection clears and refills the
        // caller's list too.
        this.items = ticketsList;


        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Replaces the contents in place rather than swapping the list, then redraws every row; an
     * empty argument leaves the adapter empty.
     */
    public void updateCollection(ArrayList<TrainTicket> trainTickets) {

        items.clear();
        items.addAll(trainTickets);
        notifyDataSetChanged();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflateView(convertView, parent);
        initView(view, position);
        return view;
    }

    public void setOwnerName(String ownerName){
        // Null or empty names are ignored, and every row keeps the previous name.
        if(TextUtils.isEmpty(ownerName)) return;
        this.ownerName = ownerName;
        this.notifyDataSetChanged();
    }

    private void initView(View view, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();

        TrainTicket tr = items.get(position);

        // A null entry leaves the recycled row showing whatever it was last bound to.
        if (tr == null) return;

        holder.ownerName.setText(ownerName);
        holder.costTicket.setText(tr.getCost() + " " + tr.getCurrency());

        holder.placeInfo.setText(this.mContext.getResources().getString(R.string.wagon) + " " + tr.getCarriage()
                + " " + this.mContext.getResources().getString(R.string.seat) + " " + tr.getSeatsStr());


        // cancel a generation still running for a recycled view, and drop its image
        QRCodeGenerator codeGenerator = (QRCodeGenerator) holder.qrCode.getTag();
        if (codeGenerator != null) {
            codeGenerator.cancel(true);
        }
        holder.qrCode.setImageDrawable(null);
        // Storing the new generator in the tag lets the next bind of this row find and cancel it;
        // a ticket with no code keeps the cleared image.
        if (!TextUtils.isEmpty(tr.getQr_code())) {
            QRCodeGenerator generator = new QRCodeGenerator(tr.getQr_code(), holder.qrCode, smallerDimension);
            holder.qrCode.setTag(generator);
            generator.execute();
        }


        StringBuilder trainNumber = new StringBuilder(tr.getTrainNumer()).append(" ")
                .append(tr.getDepartStation()).append(" - ").append(tr.getArriveStation());
        holder.tvTrainName.setText(trainNumber.toString());

        // Both formatters use the device's default locale and time zone, and Date reads the depart
        // and arrive values as epoch milliseconds; "HH:mm" gives zero-padded 24-hour time such as
        // 07:05.
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
        SimpleDateFormat formatDate = new SimpleDateFormat("dd MMM");


        //time
        String departTime = formatTime.format(new Date(tr.getDepartTime()));
        String arriveTime = formatTime.format(new Date(tr.getArriveTime()));

        holder.tvDepartHour.setText(departTime);
        holder.tvArriveHour.setText(arriveTime);


        //date
        String departDate = formatDate.format(new Date(tr.getDepartTime()));
        String arriveDate = formatDate.format(new Date(tr.getArriveTime()));

        holder.tvDepartDate.setText(departDate);
        holder.tvArriveDate.setText(arriveDate);

    }

    /**
     * Inflates against parent for its layout params without attaching, since the ListView attaches
     * the returned view. A new row gets its ViewHolder as tag; a recycled row already carries one
     * for initView to read.
     */
    private View inflateView(View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_list_my_tickets, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    public void fillOutArr() {
    }

    /**
     * Looks up the child views once per inflated row, so rebinding a recycled row needs no more
     * findViewById calls.
     */
    final class ViewHolder {


        TextView ownerName;
        TextView costTicket;
        TextView placeInfo;

        AppCompatImageView qrCode;

        TextView tvTrainName;
        TextView tvDepartHour;
        TextView tvDepartDate;
        TextView tvDepartStation;

        TextView tvArriveStation;
        TextView tvArriveHour;
        TextView tvArriveDate;

        TextView tvTimeToRoad;

        public ViewHolder(View item) {
            ownerName = (TextView) item.findViewById(R.id.ownerName);
            costTicket = (TextView) item.findViewById(R.id.costTicket);
            placeInfo = (TextView) item.findViewById(R.id.placeInfo);

            qrCode = (AppCompatImageView) item.findViewById(R.id.QRCode);

            tvTrainName = (TextView) item.findViewById(R.id.tvTrainName);
            tvDepartHour = (TextView) item.findViewById(R.id.tvDepartHour);
            tvDepartDate = (TextView) item.findViewById(R.id.tvDepartDate);
            tvDepartStation = (TextView) item.findViewById(R.id.tvDepartStation);

            tvArriveStation = (TextView) item.findViewById(R.id.tvArriveStation);
            tvArriveHour = (TextView) item.findViewById(R.id.tvArriveHour);
            tvArriveDate = (TextView) item.findViewById(R.id.tvArriveDate);

            tvTimeToRoad = (TextView) item.findViewById(R.id.tvTimeToRoad);
        }
    }

    /**
     * Takes three quarters of the shorter screen side. Example: a 1080 by 1920 display gives 1080,
     * then 1080*3/4 = 810 with integer division.
     */
    private void calculateSmallerDimension(){
        WindowManager manager = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int smallerDimension = width < height ? width : height;
        this.smallerDimension = smallerDimension*3/4;
    }

}
