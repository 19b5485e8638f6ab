// Stand-in for the Qiyu customer-service SDK: a product shown with a consult request (the app passes none).
package com.qiyukf.unicorn.api;

public class ProductDetail {
}
