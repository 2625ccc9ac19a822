// Stands in for the windwolf library's request listener (com.windwolf.exchange.IExchangeListener).
package com.windwolf.exchange;

public interface IExchangeListener {
    /** On the caller's thread, before the request runs. */
    void beforeThreadRun();

    /** On the worker thread, once the reply is on the bean. */
    void onParseDataRun(ExchangeBean bean);

    /** On the main thread, once per request, whether it worked or not. */
    void onAfterUIRun(ExchangeBean bean);

    void onCancelLoad(String key);
}
