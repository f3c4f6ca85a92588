/*
 * A plain bean with one getter and one setter per field, except ntfUrl and payChannel, which can
 * only be set. Setters store values unchecked, so null stays null. DisCount implements
 * Serializable as well, so a params object that carries a discount can be written whole.
 */
package com.zennolio.game.sdk;

import com.zennolio.game.sdk.order.DisCount;

import java.io.Serializable;

/**
 * A purchase: what the game sells (product, price, role, server) and what the order adds (order
 * id, notify URL, discount, chosen pay channel).
 */
public class XXPayParams implements Serializable {
    /**
     * With no serialVersionUID, Java derives one from the class shape, so adding or removing a
     * field makes earlier serialized forms unreadable.
     */
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Kept as float; string concatenation prints 6 as "6.0", which is the form XXOrderUtils sends
     * as oiM.
     */
    private float price;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String extension;
    private String orderID;
    private String ntfUrl;
    /**
     * Carried for the pay step; toString leaves it out.
     */
    private DisCount discount;
    private String payChannel;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setNtfUrl(String ntfUrl) {
        this.ntfUrl = ntfUrl;
    }

    public DisCount getDiscount() {
        return discount;
    }

    public void setDiscount(DisCount discount) {
        this.discount = discount;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    @Override
    public String toString() {
        // Omits productDesc, serverName, roleName, extension and discount; a null field prints as
        // the text null.
        return "XXPayParams{productId=" + productId + ", productName=" + productName + ", price=" + price
                + ", serverId=" + serverId + ", roleId=" + roleId + ", orderID=" + orderID
                + ", ntfUrl=" + ntfUrl + ", payChannel=" + payChannel + "}";
    }
}
