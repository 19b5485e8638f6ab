/*
 * Keeps one shared MQTT connection for the device and subscribes it to a user topic and a device
 * topic. getInstance returns the single lazily created object. setMqttCallbackListener has to be
 * called before connectionMqttServer, because the callback is attached only when a new client is
 * built. closeMqtt disconnects that client. publishMsg works apart from it: it opens its own
 * short-lived client to another broker, publishes one message, waits for delivery and disconnects.
 */
package com.allevo.qiyu.cometd;

import com.common.utils.AndroidDeviceUtils;
import com.allevo.qiyu.service.login.LoginManager;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttV3Service {

    String addr = System.getProperty("qiyu.mqtt.host", "push.example");//地址，系统属性qiyu.mqtt.host可改
    String port = System.getProperty("qiyu.mqtt.port", "61613");//端口，系统属性qiyu.mqtt.port可改

    /**
     * Replaced by each connectionMqttServer call; closeMqtt disconnects it but leaves the
     * reference in place.
     */
    private MqttClient client = null;

    private static MqttV3Service Instance = null;

    /**
     * Double-checked creation under the class lock, so concurrent first callers still build a
     * single instance.
     */
    public static MqttV3Service getInstance(){

        if (Instance==null){
            synchronized (MqttV3Service.class){
                if (Instance==null){
                    Instance = new MqttV3Service();
                }
            }
        }
        return Instance;
    }

    private MqttCallback mqttCallbackListener;

    public void setCallBack(final MqttCallback msgCallback){
    }

    public boolean connectionMqttServer(){

        String connUrl = "tcp://"+addr+":"+port;

        try {

            // The device id doubles as the MQTT client id; when it is null the method returns
            // false before touching any client.
            String clientId = AndroidDeviceUtils.getDeviceId();

            if(clientId==null){
                return false;
            }

            // A still-connected previous client is disconnected before it is replaced, so a
            // reconnect does not leave the old session open.
            if(client!=null && client.isConnected()){
                client.disconnect();
            }

            //设置连接的clientId
            client = new MqttClient(connUrl, clientId, new MemoryPersistence());

            // The listener only reaches a client here, so one set after connecting is not used
            // until the next connect.
            if(mqttCallbackListener!=null){

                client.setCallback(mqttCallbackListener);
            }

            MqttConnectOptions conOptions = new MqttConnectOptions();

            // Paho measures the keep-alive interval in seconds.
            conOptions.setKeepAliveInterval(1000);
            conOptions.setUserName(System.getProperty("qiyu.mqtt.user", "admin"));//用户名，系统属性qiyu.mqtt.user可改
            conOptions.setPassword(System.getProperty("qiyu.mqtt.password", "YOUR_MQTT_PASSWORD").toCharArray());//密码，系统属性qiyu.mqtt.password可改
            //设置cleanSession是否保持持久会话
            conOptions.setCleanSession(true);

            //建立连接
            client.connect(conOptions);

            // For user 42 on device "abc", the two subscriptions are "topic/42" and then
            // "topic/42/abc", both at QoS 0.
            String userId = "topic/"+ LoginManager.getInstance().getUserId();

            //订阅topic
            client.subscribe(userId,0);

            String device = "topic/"+ LoginManager.getInstance().getUserId()+"/"+clientId;

            client.subscribe(device,0);

        } catch (MqttException e) {
            // Any MqttException from disconnect, client creation, connect or subscribe ends up
            // here. A client that connected but then failed to subscribe stays in the field.
            e.printStackTrace();

            return false;
        }

        return true;
    }

    public boolean closeMqtt(){
        try {
            if(client!=null){
                client.disconnect();
            }

        } catch (MqttException e) {
            e.printStackTrace();

            return false;
        }

        return true;

    }

    /**
     * Content is encoded with the platform default charset. A QoS outside 0–2 makes setQos throw,
     * and the catch returns false. The local client shadows the field, so the subscribed
     * connection is not touched.
     */
    public boolean publishMsg(String content,int Qos) {

        try {

            String connUrl = "tcp://" + "mqtt.example" + ":" + "1883";
            String clientId="YOUR_CLIENT_ID";
            MqttClient client = new MqttClient(connUrl, clientId, null);
            client.connect();

            byte[] msg = content.getBytes();
            MqttMessage message = new MqttMessage(msg);

            // 设置消息的服务质量
            message.setQos(Qos);

            // The topic name is the client id itself.
            MqttTopic topic = client.getTopic(clientId);
            // 发布消息
            MqttDeliveryToken token = topic.publish(message);

            // 发送消息等待
            while (!token.isComplete()) {

                // Blocks the caller in waits of up to 1000 ms until the token reports completion,
                // so disconnect happens only after delivery finishes.
                token.waitForCompletion(1000);
            }

            client.disconnect();

            return true;

        }catch(Exception e){
            try {
                e.printStackTrace();
                return false;
            }catch (Exception e2){
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setMqttCallbackListener(MqttCallback mqttCallbackListener) {
        this.mqttCallbackListener = mqttCallbackListener;
    }
}
