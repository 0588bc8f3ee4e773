/*
 * Edits which bill types a rule shows in its quick-launch area, using two entries: showentryentity
 * for shown items and unshowentryentity for available ones. beforeBindData fills both entries from
 * the stored configuration for the ruleId custom parameter. Only bill types that support quick
 * launch and have enable "1" are kept. Clicks move single rows between the entries, and btnok
 * saves the view through StaffPCAppConfigService and closes it, but only when at least one item is
 * shown.
 */
package kd.wtc.wtss.formplugin.web.pc;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtss.business.servicehelper.pc.StaffPCAppConfigService;
import kd.wtc.wtss.common.constants.StaffPCAppConfigConstants;
import kd.wtc.wtss.common.dto.SelectedBillConf;

/**
 * @Description PC端快速发起应用配置
 */
public final class StaffPCAppConfigPlugin extends AbstractFormPlugin {


    @Override
    public void registerListener(EventObject evt) {
        super.registerListener( evt );
        // The three control keys registered here are the ones that click dispatches on.
        this.addClickListeners( "unshowicon", "showicon", "btnok" );
    }


    @Override
    public void click(EventObject evt) {
        super.click( evt );
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        // ruleId must be a Long custom parameter, because it is read into a Long without conversion.
        final Long ruleId = this.getView().getFormShowParameter().getCustomParam( "ruleId" );

        if ("unshowicon".equals( key )) {
            //移出快速发起
            List<SelectedBillConf> selectedBillConfList = StaffPCAppConfigService.loadBillTypeConfList( new QFilter( "issupportquick", "=", Boolean.TRUE ) );
            Map<String, SelectedBillConf> selectedBillMap = selectedBillConfList.stream()
                    .collect( Collectors.toMap( SelectedBillConf::getNumber, Function.identity(), (oldValue, newValue) -> oldValue ) );
            int unShowIndex = getModel().getEntryCurrentRowIndex( "showentryentity" );
            getModel().deleteEntryRow( "showentryentity", unShowIndex );
            List<String> showList = new ArrayList<>( 10 );
            DynamicObjectCollection showEntryEntity = getModel().getEntryEntity( "showentryentity" );
            for (DynamicObject show : showEntryEntity) {
                showList.add( show.getString( "showbill" ) );
            }
            List<String> ruleAllApps = StaffPCAppConfigService.getRuleAllApps( ruleId );
            // removeAll changes the list that getRuleAllApps returned.
            ruleAllApps.removeAll( showList );
            ruleAllApps = ruleAllApps.stream().filter( app -> selectedBillMap.containsKey( app )
                    && "1".equals( selectedBillMap.get( app ).getEnable() ) ).collect( Collectors.toList() );
            // The unshown entry is emptied before it is recreated, so its rows follow the order of
            // ruleAllApps.
            getModel().deleteEntryData( "unshowentryentity" );
            if (ruleAllApps.size() != 0) {
                getModel().batchCreateNewEntryRow( "unshowentryentity", ruleAllApps.size() );
                for (int index = 0; index < ruleAllApps.size(); index++) {
                    String showApp = ruleAllApps.get( index );
                    getModel().setValue( "unshowtext", getFastName( selectedBillMap.get( showApp ), showApp ), index );
                    String imageUrl = selectedBillMap.get( showApp ).getQuickimg();
                    getModel().setValue( "unshowpic", StaffPCAppConfigService.imageUrlTransform( imageUrl ), index );
                    getModel().setValue( "unshowbill", selectedBillMap.get( showApp ).getNumber(), index );


                }

            }
        } else if ("showicon".equals( key )) {
            //添加到快速发起
            int unShowIndex = getModel().getEntryCurrentRowIndex( "unshowentryentity" );
            // If no configuration is found for the selected bill number, the method returns before
            // deleting the row, so neither entry changes.
            String unShowBill = (String) getModel().getValue( "unshowbill", unShowIndex );
            Optional<SelectedBillConf> selectedBillConfOpl = StaffPCAppConfigService.loadBillTypeConf( unShowBill );
            if (!selectedBillConfOpl.isPresent()) {
                return;
            }
            getModel().deleteEntryRow( "unshowentryentity", unShowIndex );
            // The size taken before batchCreateNewEntryRow is the index of the row appended at the
            // end of showentryentity.
            int showEntryEntitySize = getModel().getEntryEntity( "showentryentity" ).size();
            getModel().batchCreateNewEntryRow( "showentryentity", 1 );
            getModel().setValue( "showtext", getFastName( selectedBillConfOpl.get(), selectedBillConfOpl.get().getNumber() ), showEntryEntitySize );
            String imageUrl = selectedBillConfOpl.get().getQuickimg();
            getModel().setValue( "showpic", StaffPCAppConfigService.imageUrlTransform( imageUrl ), showEntryEntitySize );
            getModel().setValue( "showbill", selectedBillConfOpl.get().getNumber(), showEntryEntitySize );


        } else if ("btnok".equals( key )) {

            int showEntryEntitySize = getModel().getEntryEntity( "showentryentity" ).size();
            // An empty shown list blocks saving and leaves the dialog open.
            if (showEntryEntitySize == 0) {
                this.getView().showErrorNotification(ResManager.loadKDString("请至少添加一个功能到快速发起。", "StaffPCAppConfigPlugin_0", "wtc-wtss-formplugin"));
                return;


            }
            StaffPCAppConfigService.saveAppConfig( this.getView() );
            this.getView().close();
        }
    }

    /**
     * A bill number that is a key in NEW_BILLNAMEMAP takes its name from
     * StaffPCAppConfigConstants.getBillName. Any other bill number uses the configuration's quick
     * name.
     */
    private String  getFastName(SelectedBillConf selectedBillConf,String billNumber){
        String fastName;
        if (!StaffPCAppConfigConstants.NEW_BILLNAMEMAP.containsKey(billNumber)) {
            fastName = selectedBillConf.getQuickname();
        } else {
            fastName = StaffPCAppConfigConstants.getBillName(billNumber);
        }
        return fastName;
    }

    @Override
    public void beforeBindData(EventObject e) {

        super.beforeBindData( e );
        final Long ruleId = this.getView().getFormShowParameter().getCustomParam( "ruleId" );
        // Both stored lists are filtered against the same map of quick-launch bill types. Entries
        // whose bill type is missing or whose enable is not "1" are not displayed.
        List<String> showAppConfig = StaffPCAppConfigService.getShowAppConfig( ruleId );
        List<SelectedBillConf> selectedBillConfList = StaffPCAppConfigService.loadBillTypeConfList( new QFilter( "issupportquick", "=", Boolean.TRUE ) );
        Map<String, SelectedBillConf> selectedBillMap = selectedBillConfList.stream()
                .collect( Collectors.toMap( SelectedBillConf::getNumber, Function.identity(), (oldValue, newValue) -> oldValue ) );
        showAppConfig = showAppConfig.stream().filter( conf -> selectedBillMap.containsKey( conf )
                && "1".equals( selectedBillMap.get( conf ).getEnable() ) ).collect( Collectors.toList() );
        if (showAppConfig.size() != 0) {
            // Rows are created in one batch and then filled by index, so row i matches
            // showAppConfig.get(i).
            getModel().batchCreateNewEntryRow( "showentryentity", showAppConfig.size() );
            for (int index = 0; index < showAppConfig.size(); index++) {
                String showBill = showAppConfig.get( index );
                getModel().setValue( "showtext", getFastName(selectedBillMap.get( showBill ), showBill ), index );
                String imageUrl = selectedBillMap.get( showBill ).getQuickimg();
                getModel().setValue( "showpic", StaffPCAppConfigService.imageUrlTransform( imageUrl ), index );
                getModel().setValue( "showbill", selectedBillMap.get( showBill ).getNumber(), index );


            }

        }

        List<String> unShowAppConfig = StaffPCAppConfigService.getUnShowAppConfig( ruleId );

        unShowAppConfig = unShowAppConfig.stream().filter(conf ->
                selectedBillMap.containsKey(conf) && "1".equals(selectedBillMap.get(conf).getEnable()))
                .collect(Collectors.toList());
        if (unShowAppConfig.size() != 0) {
            // The unshown entry is filled the same way, with unShowAppConfig.get(i) written to row
            // i.
            getModel().batchCreateNewEntryRow( "unshowentryentity", unShowAppConfig.size() );
            for (int index = 0; index < unShowAppConfig.size(); index++) {
                String unshowBill = unShowAppConfig.get( index );
                getModel().setValue( "unshowtext", getFastName(selectedBillMap.get( unshowBill ), unshowBill ), index );
                String imageUrl = selectedBillMap.get( unshowBill ).getQuickimg();
                getModel().setValue( "unshowpic", StaffPCAppConfigService.imageUrlTransform( imageUrl ), index );
                getModel().setValue( "unshowbill", selectedBillMap.get( unshowBill ).getNumber(), index );

            }

        }

    }


}
